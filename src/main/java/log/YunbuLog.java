/*
 * Forwards level, guide, energy and purchase analytics to the CyteNiaAnalytics singleton and
 * reports each call through msgbox. Other callbacks have empty bodies. The class keeps no state,
 * and every working method reads fields by index from the split message arrays that JLog passes
 * in.
 */
package log;

import android.content.Context;

import com.cytenia.base.analytics.api.CyteNiaAnalytics;

import org.cocos2dx.javascript.SDKWrapper;
import org.json.JSONObject;

public class YunbuLog implements LogBase
{
    public YunbuLog(Context activity, String gameid){
        init(activity, gameid);
    }

    private void msgbox(String s) {
        SDKWrapper.n7jlog("YunbuLog:"+s);
    }

    public void init(Context activity, String gameid){
    }

    public void onChargeRequest(JLog.PAY_DATA _data)
    {
    }

    @Override
    public void onChargeSuccess(String[] parms) {

    }

    public void onLogin(String[] params)
    {
    }

    @Override
    public void onMissionBegin(String[] levelid) {
        CyteNiaAnalytics.getInstance().onLevelEnter(levelid[0]);
        msgbox("onMissionBegin:"+levelid[0]);
    }

    @Override
    public void onMissionCompleted(String[] params) {
        // params[1] must be an integer time, so "3!45" calls onLevelWin("3", 45); a missing or
        // non-numeric time throws before the report.
        CyteNiaAnalytics.getInstance().onLevelWin(params[0], Integer.parseInt(params[1]) );
        msgbox("onMissionCompleted:"+params[0]+",time: "+params[1]);
    }

    @Override
    public void onMissionFailed(String[] params) {

    }

    @Override
    public void onLevelUp(String level){
        Integer lv = Integer.parseInt(level);
        CyteNiaAnalytics.getInstance().onUserLv(lv);
        String msg = "";

        // Only these milestone levels add a player_level_N custom event, so 12 gives
        // player_level_12; every level still goes to onUserLv.
        switch( lv ) {
            case 5:
            case 9:
            case 12:
            case 15:
            case 18:
            case 25:
            case 32:
                msg = "player_level_"+lv;
                break;
            default:
                break;
        }
        if ( msg.equals("") == false ) {
            CyteNiaAnalytics.getInstance().logCustomEvent(msg);
            msgbox("onLevelUp:"+msg);
        }

        msgbox("onLevelUp:"+lv);
    }

    public void onReward(String[] params){}

    public void onEvent(String[] params){

        String eventid = params[0];
        // Matched with contains, not as a prefix. The payload's guide value must contain an
        // underscore, and its first part must end in a digit. Any failure is swallowed and nothing
        // is sent.
        if (eventid.contains("guide")) {
            try {
                JSONObject json = new JSONObject(params[1]);
                String[] guide = json.getString("guide").split("_");
                // For the guide value "type3_7", ty is "type3", and the parameter becomes 3 *
                // 10000 + 7 = 30007.
                String ty = guide[0];

                // last digit of the guide type * 10000 + step number
                Integer param = Integer.parseInt("" + ty.charAt(ty.length() - 1)) * 10000 + Integer.parseInt(guide[1]);
                CyteNiaAnalytics.getInstance().onGuideClick(param);
                msgbox("guide:"+param);
            } catch (Exception ex) {
            }
        }
        // Checked separately from the guide branch, so one id containing both words fires both
        // events.
        if( eventid.contains("heart_not_enough") ) {
            CyteNiaAnalytics.getInstance().logCustomEvent("no_energy");
        }
        return ;
    }



    public void onResume(){
    }

    public void onPause(){
    }

    public void onPayOK_java(Object orderid){
    }

    public void adjust_conversion(String network, String campaign, String adgroup, String creative) {
    }

    public void ads_revenue( String n, double payout, String placementname )
    {
        // Only builds a key such as AD_banner_finish and reports it; payout and placementname are
        // not used.
        String adKey = "AD_"+n+"_finish";
        msgbox("ads_revenue:"+adKey);
    }

    @Override
    public void onItemUse(String[] params) {

    }


    @Override
    public void onPurchase(String[] params) {
        // params[0] has the form name_reason, and params[1] and params[2] must be integers.
        // "hammer_shop!50!1" gives name hammer, reason shop, price 50 and change 1. A missing
        // underscore or element throws.
        String[] buyinfo = params[0].split("_");
        String name = buyinfo[0];
        String why = buyinfo[1];
        Integer price = Integer.parseInt( params[1] );
        Integer chg =   Integer.parseInt( params[2] );
        CyteNiaAnalytics.getInstance().propsConsume(name, why, price, chg);
        msgbox("onPurchase:"+name+",reason:"+why+",price:"+price+",cu:"+chg);
    }

}
