/*
 * Loads the networks in the priority list one after another. selectAd2 starts the request at a
 * given index, and each listener, on success or failure, calls it again with the next index, so
 * every listed network is tried even after one loads. failCount holds the current index between
 * these calls. When the index passes the end of the list, the round ends by clearing loading and
 * calling onAdLoadEnd. showAd in BaseInterstitialAd then picks the first ready network in list
 * order.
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

public class SequentialInterstitialAd extends BaseInterstitialAd {

    private Boolean admobFailed = false;

    private Boolean fbFailed = false;

    private boolean loading = false;

    /**
     * Holds the index of the entry being loaded, not a count of failures; ++failCount in the
     * callbacks moves on to the next entry.
     */
    private int failCount;

    private void selectAd2(int currentIndex) {
        failCount = currentIndex;

        try {
            // Example with the list [facebook, admob]: index 0 loads Facebook, and its callback
            // moves to index 1 for AdMob. AdMob's callback then calls index 2, which fails this
            // test and ends the round.
            if (currentIndex < priorityList.size()) {
                String adMode;
                try {
                    adMode = priorityList.get(currentIndex);
                } catch (Exception e) {
                    adMode = "none";
                }
                Logger.e("IntersAdv", placementName + "  selectAd(Q) currentIndex = " +
                        currentIndex + " adMode = " + adMode);
                if ("facebook".equalsIgnoreCase(adMode)) {
                    String facebookId = nextFbId(context);

                    if (!TextUtils.isEmpty(facebookId)) {
                        Logger.e("IntersAdv", placementName + "  facebook load(Q)");
                        loadFbAd(facebookId);
                    } else {
                        selectAd2(currentIndex + 1);
                    }

                } else if ("admob".equalsIgnoreCase(adMode)) {
                    String admobId = nextAdmobId(context);
                    if (!TextUtils.isEmpty(admobId)) {
                        Logger.e("IntersAdv", placementName + "  admob load(Q)");
                        loadAdmobAd(admobId);
                    } else {
                        selectAd2(currentIndex + 1);
                    }
                } else {
                    // Unknown types, like the empty ids above, advance straight to the next index
                    // through recursion, without waiting for a callback.
                    selectAd2(currentIndex + 1);
                }
                return;
            }
        } catch (Exception e) {
        }

        // Reached when the index is past the end, or when the list is null and size() throws into
        // the empty catch above; either way the round ends here.
        Logger.e("IntersAdv", placementName + "  Advance LoadEnd(Q)");
        loading = false;
        if (callback != null) {
            callback.onAdLoadEnd();
        }
    }

    /**
     * Destroying the old ad first means its later loaded and displayed events fail the listener's
     * identity checks.
     */
    private void loadFbAd(String facebookId) {
        if (fbAd != null) {
            fbAd.destroy();
            fbAd = null;
        }
        try {
            if (this.context != null) {
                fbAd = new com.facebook.ads.InterstitialAd(this.context, facebookId);
                fbAd.setAdListener(new FacebookListener());
                fbAd.loadAd();
            }
        } catch (Exception e) {
            // No listener call will come after this throw, so the failure moves straight to the
            // next entry.
            selectAd2(++failCount);
        }
    }

    private void loadAdmobAd(String admobId) {
        this.admobAd = new InterstitialAd(this.context);
        this.admobAd.setAdUnitId(admobId);
        this.admobAd.setAdListener(new AdmobListener());


        if (this.admobAd.isLoading() || this.admobAd.isLoaded()) {
            return;
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        try {
            this.admobAd.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
            selectAd2(++failCount);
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
            Logger.e("IntersAdv", placementName + "  skipLoadAd(Q), cause isLoading is " + loading + ", or isVip, or isReady");
            return false;
        }

        Logger.e("IntersAdv", "loadAd(Q)");

        loading = true;
        // The round starts at index 0. Resetting the loaded times below makes leftover ads unready
        // until a listener records a fresh load.
        failCount = 0;
        priorityList = PriorityListProvider.initInstance().getPriorityList(context, placementName);

        admobFailed = false;
        fbFailed = false;


        resetLoadedTime();

        selectAd2(failCount);

        return true;
    }

    class FacebookListener implements InterstitialAdListener {

        @Override
        public void onAdLoaded(Ad ad) {
            if (ad != fbAd) {
                return;
            }
            Logger.e("IntersAdv", placementName + "  fb LOADED(Q)");
            fbLoadedTime = System.currentTimeMillis();
            selectAd2(++failCount);
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.d("IntersAdv", placementName + "  fb clicked(Q)");
            if (callback != null) {
                callback.onFbClicked();
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {

            // Only the first Facebook error in a round advances the index, because fbFailed is
            // reset only by tryLoad; the AdMob handler below follows the same rule.
            if (!fbFailed) {
                Logger.e("IntersAdv", placementName + "  fb onError:" + adError.getErrorCode());
                fbFailed = true;
                selectAd2(++failCount);
            }

        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            if (ad != fbAd) {
                return;
            }
            Logger.e("IntersAdv", placementName + "  fb opened(Q)");
            // A zero loaded time makes the shown ad unready, so it is not shown twice.
            fbLoadedTime = 0;
            if (callback != null) {
                callback.onFbOpend();
            }
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            Logger.d("IntersAdv", placementName + "  fb dismiss(Q)");
            if (callback != null) {
                callback.onFbClosed();
            }
            // Destroys the dismissed ad; the field is cleared only if no newer ad has replaced it.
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
            Logger.d("IntersAdv", placementName + "  admob dismiss(Q)");
            if (callback != null) {
                callback.onAdmobClosed();
            }
        }

        @Override
        public void onAdFailedToLoad(int error) {
            if (!admobFailed) {
                Logger.e("IntersAdv", placementName + "  admob fail(Q):" + error);
                admobFailed = true;
                selectAd2(++failCount);
            }
        }

        @Override
        public void onAdLeftApplication() {
            Logger.d("IntersAdv", placementName + "  admob clicked(Q)");
            if (callback != null) {
                callback.onAdmobClicked();
            }
        }

        @Override
        public void onAdLoaded() {
            Logger.e("IntersAdv", placementName + "  admob LOADED(Q)");
            admobLoadedTime = System.currentTimeMillis();
            selectAd2(++failCount);
        }

        @Override
        public void onAdOpened() {
            Logger.e("IntersAdv", placementName + "  admob opened(Q)");
            // Dropping the shown AdMob ad makes it unready, so the next tryLoad starts a new
            // round.
            admobAd = null;
            if (callback != null) {
                callback.onAdmobOpened();
            }
        }

    }
}
