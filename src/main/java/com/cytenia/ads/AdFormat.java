/*
 * Names the two reward ad kinds reported when a load succeeds or fails.
 */
package com.cytenia.ads;

public enum AdFormat {
    REWARD_VIDEO,
    REWARD_INTERSTITIAL
}
