package com.jaltanex.katesharma.activity;

/**
 * The coin store opened from the wallet, profile, low-balance alert and call request screens: the
 * coin packages from the server, bought through Google Play billing exactly as the in-live
 * DialogBuyCoins does, so it is that screen under the name these callers use.
 */
public class ActivityPurchaseCoins extends DialogBuyCoins {
}
