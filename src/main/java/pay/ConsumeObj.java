/*
 * Pairs a pending consume's Purchase with the request name that started it.
 */
package pay;

import com.android.billingclient.api.Purchase;

class ConsumeObj {
    Purchase purchase;
    String fname;
    ConsumeObj(Purchase p,String f){
        this.purchase = p;
        this.fname = f;
    }
}
