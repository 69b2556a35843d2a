/*
 * Contract for every analytics back-end; JLog calls each method on all registered back-ends with
 * message fields split on "!", and charge requests arrive as a parsed JLog.PAY_DATA.
 */
package log;

import android.content.Context;

public interface LogBase {
    void init(Context activity, String gameid);
    void onLogin(String[] params);
    void onLevelUp(String level);
    void onReward(String[] params);
    void onEvent(String[] params);
    void onChargeRequest(JLog.PAY_DATA parameters);
    void onChargeSuccess(String[] orderid);
    void onResume();
    void onPause();
    void adjust_conversion(String network, String campaign, String adgroup, String creative);
    void onPayOK_java(Object orderid);
    void ads_revenue( String n, double payout, String placementname );
    //MISSION
    void onMissionBegin(String[] levelid);
    void onMissionCompleted( String[] params);
    void onMissionFailed(String[] params);
    void onItemUse(String[] params);
    void onPurchase(String[] params);

}
