/*
 * Loads one interstitial for a placement by walking an ordered list of ad networks and trying each
 * until one loads. Callers set context and the placement ids, call initAd to fetch the order from
 * PriorityListProvider, then call loadAd. selectAd picks the id for the current mode and starts a
 * Facebook or AdMob request; the listeners either record success or advance currentIndex and call
 * selectAd again. The "facebook" and "fbl" modes share the single fbAd and FbListener, told apart
 * by fbIndex and fblIndex.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.network.Logger;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.List;

public class InterstitialLoader extends MainAdIds {
    public Context context;

    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd fbAd;
    private List<String> adModes;

    /**
     * Per-round guards, cleared by loadAd, so that a network's failure advances the walk at most
     * once.
     */
    private Boolean admobFailed = false;
    private Boolean fbFailed = false;
    private Boolean fblFailed = false;

    private int currentIndex;
    /**
     * Position in adModes at which each network was last started, or -1 until then. Error
     * callbacks compare these with currentIndex to tell which request failed.
     */
    private int fbIndex = -1;
    private int fblIndex = -1;
    private int admobIndex = -1;
    private Callback callback;

    /**
     * 1 means fbAd holds the loaded ad, 2 means admobAd does, and 0 means none.
     */
    private int loadedType = 0;
    private boolean loading = false;
    private boolean loaded = false;

    public boolean useVungle = false;
    public String[] vunglePlacements = null;
    public String playingPlacement = null;

    private long lastLoadTime = 0;

    /****
     * 无广告
     */
    private void onAllFailed() {
        loading = false;
        Logger.error("RedTube", placementName + "   selectAd END(AllFail)!");
        if (callback != null) {
            callback.onAdLoadEnd();
        }
    }

    /**
     * 按优先级加载
     *
     * @param currentIndex
     */
    private void selectAd(final int currentIndex) {
        // The parameter shadows the field; each skip increments this.currentIndex and passes the
        // new value, so the two stay equal when a round starts at 0. Any of these ends the walk
        // through onAllFailed: an index past the end, a mode that matches none of the three
        // branches, or an exception such as adModes still null before initAd. Example with modes
        // [facebook, admob]: an empty Facebook id moves to index 1, then an empty AdMob id reaches
        // index 2 and all fail.
        try {
            if (currentIndex < adModes.size()) {
                String adMode = "admob";
                try {
                    adMode = adModes.get(currentIndex);
                } catch (Exception e) {
                }
                Logger.error("RedTube", placementName + "  selectAd currentIndex = " + currentIndex + " adMode = " + adMode);
                if ("facebook".equalsIgnoreCase(adMode)) {
                    String adId = nextFbId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.error("RedTube", placementName + "  facebook load");
                        fbIndex = currentIndex;
                        loadFbAd(adId);
                    } else {
                        selectAd(++this.currentIndex);
                    }
                    return;
                } else if ("admob".equalsIgnoreCase(adMode)) {
                    String adId = nextAdmobId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.error("RedTube", placementName + "  admob load");
                        admobIndex = currentIndex;
                        loadAdmobAd(adId);
                    } else {
                        selectAd(++this.currentIndex);
                    }
                    return;
                } else if ("fbl".equalsIgnoreCase(adMode)) {
                    String adId = nextFblId(context);
                    if (!TextUtils.isEmpty(adId)) {
                        Logger.error("RedTube", placementName + "  fbl load");
                        fblIndex = currentIndex;
                        loadFbAd(adId);
                    } else {
                        selectAd(++this.currentIndex);
                    }
                    return;
                }
            }
        } catch (Exception e) {
        }
        onAllFailed();
    }

    private void loadFbAd(String adId) {
        // The previous Facebook ad is destroyed before a new one replaces it. A constructor or
        // load exception moves on to the next mode.
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        try {
            if (context != null) {
                fbAd = new com.facebook.ads.InterstitialAd(context, adId);
                fbAd.setAdListener(new FbListener());
                fbAd.loadAd();
            }
        } catch (Exception e) {
            selectAd(++currentIndex);
        }
    }

    /**
     * Ends the round: clears loading so loadAd may start again, and marks the ad loaded at the
     * current time.
     */
    private void onLoadSuccess() {
        loading = false;
        loaded = true;

        lastLoadTime = System.currentTimeMillis();

        if (callback != null) {
            callback.onAdLoadEnd();
        }
    }

    private void loadAdmobAd(String adId) {
        // A new AdMob object is created per attempt. When useVungle is set, the Vungle placements
        // are attached as network extras for the Vungle mediation adapter. An exception while
        // building or sending the request moves on to the next mode.
        admobAd = new InterstitialAd(context);
        admobAd.setAdUnitId(adId);
        admobAd.setAdListener(new AdmobListener());

        if (!admobAd.isLoading() && !admobAd.isLoaded()) {
            AdRequest adRequest;
            try {

                if (useVungle) {
                    Bundle extras = new VungleExtrasBuilder(vunglePlacements)
                            .setPlayingPlacement(playingPlacement)
                            .build();
                    adRequest = new AdRequest.Builder()
                            .addNetworkExtrasBundle(VungleInterstitialAdapter.class, extras)
                            .build();
                } else {
                    adRequest = new AdRequest.Builder().build();
                }
                admobAd.loadAd(adRequest);
            } catch (Exception e) {
                e.printStackTrace();
                selectAd(++currentIndex);
            }
        }
    }

    public void initAd() {
        adModes = PriorityListProvider.initInstance().getPriorityList(context, placementName);
    }

    public boolean isAdLoaded() {
        if (loadedType == 1) {
            return fbAd != null && fbAd.isAdLoaded();
        } else if (loadedType == 2) {
            return admobAd != null && admobAd.isLoaded();
        }
        return false;
    }

    public boolean isReady2Show() {
        // True for one hour (3,600,000 ms) after the last successful load. For example, an ad
        // loaded at 10:00 passes at 10:59 and fails at 11:01. A successful showAd does not clear
        // loaded.
        return loaded && (System.currentTimeMillis() - lastLoadTime) <= 60 * 60 * 1000;
    }

    public void loadAd() {
        // A call while a round is running is ignored. Otherwise all per-round state is reset and
        // the walk starts at index 0.
        if (!loading) {
            loading = true;
            currentIndex = 0;
            loadedType = 0;
            loaded = false;
            admobFailed = false;
            fbFailed = false;
            fblFailed = false;
            selectAd(currentIndex);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean showAd() {
        // Returns true only when the ad of the recorded type is still loaded. Otherwise loaded and
        // loadedType are cleared, so isReady2Show and isAdLoaded report false until the next load.
        if (loadedType == 1) {
            if (fbAd != null && fbAd.isAdLoaded()) {
                fbAd.show();
                return true;
            }
        } else if (loadedType == 2) {
            if (admobAd != null && admobAd.isLoaded()) {
                admobAd.show();
                return true;
            }
        }

        loaded = false;
        loadedType = 0;
        return false;
    }


    class FbListener implements com.facebook.ads.InterstitialAdListener {
        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
            if (ad == fbAd) {
                if (callback != null) {
                    callback.onFbClicked();
                }
            }

        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            Logger.error("RedTube", placementName + "   onAdLoaded");
            if (ad == fbAd) {
                onLoadSuccess();
                loadedType = 1;
                if (callback != null) {
                    callback.onFbLoaded();
                }
            }

        }

        @Override
        public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
            // Only the network currently being tried, and not yet failed, advances the walk; an
            // error from a stale request matches neither branch and is ignored. Facebook and fbl
            // failures both report through onFbFailed.
            if (currentIndex == fbIndex && !fbFailed) {
                Logger.error("RedTube", placementName + "  fb onError:" + error.getErrorCode());
                fbFailed = true;
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
                selectAd(++currentIndex);
            } else if (currentIndex == fblIndex && !fblFailed) {
                Logger.error("RedTube", placementName + "  fbl onError:" + error.getErrorCode());
                fblFailed = true;
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
                selectAd(++currentIndex);
            }
        }

        @Override
        public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            if (callback != null) {
                callback.onFbClosed();
            }

            // Destroying the ad on dismissal makes isAdLoaded and showAd return false for type 1
            // until another load.
            if (null != fbAd) {
                fbAd.destroy();
                fbAd = null;
            }
        }

        @Override
        public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            if (ad == fbAd) {
                if (callback != null) {
                    callback.onFbOpend();
                }
            }
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {

        }
    }

    class AdmobListener extends AdListener {

        @Override
        public void onAdClosed() {
            if (callback != null) {
                callback.onAdmobClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // Same guard as the Facebook handler, so a late failure for an index already passed
            // does not advance the walk twice.
            if (currentIndex == admobIndex && !admobFailed) {
                Logger.error("RedTube", placementName + "  admob fail:" + errorCode);
                admobFailed = true;
                if (callback != null) {
                    callback.onAdmobFailed(errorCode);
                }
                selectAd(++currentIndex);
            }
        }

        /**
         * Leaving the application is reported to the callback as an AdMob click.
         */
        @Override
        public void onAdLeftApplication() {
            if (callback != null) {
                callback.onAdmobClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.error("RedTube", placementName + "   onAdLoaded");
            // loadedType is set before onLoadSuccess, so isAdLoaded and showAd already see the
            // AdMob ad when onAdLoadEnd runs.
            loadedType = 2;
            onLoadSuccess();
            if (callback != null) {
                callback.onAdmobLoaded();
            }
        }

        @Override
        public void onAdOpened() {
            if (callback != null) {
                callback.onAdmobOpened();
            }
        }
    }

    /**
     * Hooks with empty bodies, so a caller overrides only the ones it needs. onAdLoadEnd fires on
     * success and also when the walk ends without a loaded ad.
     */
    public static class Callback {
        public void onAdLoadEnd() {
        }

        public void onFbOpend() {
        }

        public void onFbClicked() {
        }

        public void onFbLoaded() {
        }

        public void onFbFailed(int errorCode) {
        }

        public void onFbClosed() {
        }

        public void onAdmobLoaded() {
        }

        public void onAdmobFailed(int errorCode) {
        }

        public void onAdmobOpened() {
        }

        public void onAdmobClicked() {
        }

        public void onAdmobClosed() {
        }
    }
}
