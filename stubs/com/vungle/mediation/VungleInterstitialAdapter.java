/*
 * Stand-in for the Vungle AdMob adapter class com.vungle.mediation.VungleInterstitialAdapter,
 * which is not served. It is only named as the key of its extras in an AdMob request.
 */
package com.vungle.mediation;

/**
 * The AdMob mediation adapter for Vungle full-screen ads.
 */
public class VungleInterstitialAdapter {
}
