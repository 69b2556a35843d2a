package ad.intf;

/**
 * Ad events sent back to N7Ad, which forwards each message to script.
 */
public interface n7ad_callback {
    /**
     * Every event carries only the message string that goes on to script.
     */
    void adsStart(String aMsg);
    void adsFinish(String aMsg);
    void adsError(String aMsg);
    void adsClick(String aMsg);
}
