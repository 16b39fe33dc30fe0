/*
 * Loads every network in the priority list at the same time and reports a single load-end once all
 * started requests have finished. tryLoad resets state and fetches the list, and startLoad issues
 * one request per listed network that has an id. Each request sets a pending flag, which its
 * listener clears on success or failure. checkLoadEnd clears loading and fires onAdLoadEnd only
 * when both flags are false. The listeners also record the loaded times that BaseInterstitialAd
 * uses for readiness, and forward open, click and close events to the callback.
 */
package cloud.renbevo.free.music.player.app.interstitial;

import android.text.TextUtils;

import cloud.renbevo.free.music.player.app.ads.PriorityListProvider;
import cloud.renbevo.free.music.player.app.network.Logger;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ParallelInterstitialAd extends BaseInterstitialAd {

    /**
     * Only the first AdMob failure of a round clears the pending flag and calls checkLoadEnd;
     * fbFailed works the same way, and tryLoad resets both.
     */
    private Boolean admobFailed = false;

    private Boolean fbFailed = false;

    /**
     * True from a network's request until its listener reports a load or an error. The round ends
     * only when both flags are false.
     */
    boolean fbPending = false;
    boolean admobPending = false;

    private boolean loading = false;

    private void startLoad() {

        try {
            Logger.e("IntersAdv", placementName + "  startLoad(P) prList = " +
                    PriorityListProvider.getPriorityString(priorityList));
            // Unknown types and networks with an empty id are skipped without setting a pending
            // flag. A null list makes this loop throw; the empty catch swallows it, and
            // checkLoadEnd below ends the round at once.
            for (String adType : priorityList) {

                if ("facebook".equalsIgnoreCase(adType)) {
                    String facebookId = nextFbId(context);

                    if (!TextUtils.isEmpty(facebookId)) {
                        Logger.e("IntersAdv", placementName + "  facebook load(P)");
                        loadFbAd(facebookId);
                    }
                } else if ("admob".equalsIgnoreCase(adType)) {

                    String admobId = nextAdmobId(context);
                    if (!TextUtils.isEmpty(admobId)) {
                        Logger.e("IntersAdv", placementName + "  admob load(P)");
                        loadAdmobAd(admobId);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Needed for the case where no request started, such as an empty list. Otherwise loading
        // would stay true and block every later tryLoad.
        checkLoadEnd();
    }

    private void loadFbAd(String facebookId) {
        // Destroying the previous ad before replacing it means its later loaded and displayed
        // events fail the identity checks in the listener.
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        try {
            if (this.context != null) {
                fbAd = new com.facebook.ads.InterstitialAd(this.context, facebookId);
                fbAd.setAdListener(new FacebookListener());
                fbAd.loadAd();
                fbPending = true;
            }
        } catch (Exception e) {
            // A throw here means no listener call will come, so the flag is cleared directly and
            // the round may end.
            fbPending = false;
            checkLoadEnd();
        }
    }

    // Ends the load once neither network is still pending
    private void checkLoadEnd() {
        if ((!fbPending && !admobPending)) {
            Logger.e("IntersAdv", placementName + "  Advance LoadEnd(P)");
            loading = false;
            if (callback != null) {
                callback.onAdLoadEnd();
            }
        }
    }

    private void loadAdmobAd(String admobId) {
        this.admobAd = new InterstitialAd(this.context);
        this.admobAd.setAdUnitId(admobId);
        this.admobAd.setAdListener(new AdmobListener());

        // Set before loadAd so that the catch below and the listener both find a flag to clear.
        // checkLoadEnd cannot end the round while it is true.
        admobPending = true;

        if (this.admobAd.isLoading() || this.admobAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            this.admobAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
            admobPending = false;
            checkLoadEnd();
        }
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    /**
     * If ready to show or loading, do nothing
     **/
    @Override
    public boolean tryLoad() {


        // Returns false, leaving state untouched, while a round is running or any ad is still
        // ready.
        if (loading || isReady2Show()) {
            Logger.e("IntersAdv", placementName + "  skipLoadAd(P), cause isLoading is " + loading + ", or isVip, or isReady");
            return false;
        }

        Logger.e("IntersAdv", "loadAd(P)");

        loading = true;

        priorityList = PriorityListProvider.initInstance().getPriorityList(context, placementName);

        admobFailed = false;
        fbFailed = false;


        admobPending = false;
        fbPending = false;

        // Clearing the loaded times makes any leftover ad unready until a listener records a fresh
        // load.
        resetLoadedTime();

        startLoad();
        return true;
    }

    class FacebookListener implements InterstitialAdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            // Ignores events from an ad that has since been replaced.
            if (ad != fbAd) {
                return;
            }
            Logger.e("IntersAdv", placementName + "  fb LOADED(P)");
            fbPending = false;
            fbLoadedTime = System.currentTimeMillis();
            checkLoadEnd();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("IntersAdv", placementName + "  fb clicked(P)");
            if (callback != null) {
                callback.onFbClicked();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            if (!fbFailed) {
                Logger.e("IntersAdv", placementName + "  fb onError(P):" + adError.getErrorCode());
                fbFailed = true;
                fbPending = false;
                checkLoadEnd();
            }

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (ad != fbAd) {
                return;
            }
            Logger.e("IntersAdv", placementName + "  fb opened(P)");
            // A zero loaded time makes the shown ad unready, so it is not shown twice.
            fbLoadedTime = 0;
            if (callback != null) {
                callback.onFbOpend();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("IntersAdv", placementName + "  fb dismiss(P)");
            lastDismissTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onFbClosed();
            }
            // Destroys the dismissed ad, but clears the field only if it still points to that ad,
            // so a newer ad is kept.
            ad.destroy();
            if (ad == fbAd) {
                fbAd = null;
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }

    class AdmobListener extends AdListener {

        @Override
        public void onAdClosed() {
            Logger.d("IntersAdv", placementName + "  admob dismiss(P)");
            lastDismissTime = System.currentTimeMillis();
            if (callback != null) {
                callback.onAdmobClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
            if (!admobFailed) {
                Logger.e("IntersAdv", placementName + "  admob fail(P):" + error);
                admobFailed = true;
                admobPending = false;
                checkLoadEnd();
            }

        }

        @Override
        public void onAdLeftApplication() {
            Logger.d("IntersAdv", placementName + "  admob clicked(P)");
            if (callback != null) {
                callback.onAdmobClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.e("IntersAdv", placementName + "  admob LOADED(P)");
            admobPending = false;
            admobLoadedTime = System.currentTimeMillis();
            checkLoadEnd();
        }

        @Override
        public void onAdOpened() {
            Logger.e("IntersAdv", placementName + "  admob opened(P)");
            // Dropping the shown AdMob ad makes it unready, so the next tryLoad starts a new
            // round.
            admobAd = null;
            if (callback != null) {
                callback.onAdmobOpened();
            }
        }

    }
}
