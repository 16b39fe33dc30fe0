/*
 * Loads one ad per round by walking an ordered list of ad networks and stopping at the first that
 * delivers, then renders the loaded ad into view containers under a caller-supplied root view.
 * initAd prepares the context, the screen-based image limits and the priority list. loadAd resets
 * the round's state and calls selectAd, which starts one network request and returns. Each
 * network's failure callback raises adIndex and calls selectAd again, while a success callback
 * records adType and lastLoadedTime and ends the round through notifyLoadEnd. showAd then binds
 * the stored ad by adType, and the show*Layout methods choose which container is visible.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cloud.renbevo.free.music.player.app.R;
import cloud.renbevo.free.music.player.app.network.AdRequestUtils;
import cloud.renbevo.free.music.player.app.network.CommonUtils;
import cloud.renbevo.free.music.player.app.network.Logger;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * placementName, the cache intervals and the banner id values are used here without being declared
 * in this class, so they come from the MainAdIds hierarchy, as do the next*Id calls.
 */
public class AdManager extends MainAdIds {

    /**
     * Receives callbacks for the Facebook native ad started by loadFbAd. A new instance is
     * attached to each request, and every instance reads and writes the manager's round state
     * directly.
     */
    class FacebookAdListener implements com.facebook.ads.AdListener {
        @Override
        public void onAdClicked(Ad ad) {
            Logger.error("RedTube", placementName + "  ad clicked");
            if (listener != null) {
                listener.onFbClicked();
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // The round is ended on any load callback, but the ad is only adopted when it is the
            // request currently held in fbAd. A callback for any other ad ends loading without
            // changing adType.
            notifyLoadEnd();
            if (fbAd != null && fbAd == ad) {
                Logger.error("RedTube", placementName + "  fb loaded index =" + adIndex);
                adType = 1;
                lastLoadedTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onFbLoaded();
                }
            }
        }

        @Override
        public void onError(Ad ad, AdError error) {
            Logger.error("RedTube", placementName + "  fb index = " + adIndex + " errorcode = " + error.getErrorCode());
            // A failure only moves the chain on when the current position is the one this facebook
            // or fbl request was started for and that slot has not already failed this round.
            // Example: with the list facebook, admob, a Facebook error at position 0 sets fbFailed
            // and loads AdMob at position 1. A second Facebook error then sees adIndex 1, matches
            // no Facebook slot and is ignored.
            if (adIndex == fbIndex && !fbFailed) {
                fbFailed = true;
                selectAd(++adIndex);
                fbAd = null;
                if (listener != null) {
                    listener.onFbFailed(error.getErrorCode());
                }
            } else if (adIndex == fblIndex && !fblFailed) {
                fblFailed = true;
                selectAd(++adIndex);
                fbAd = null;
                if (listener != null) {
                    listener.onFbFailed(error.getErrorCode());
                }
            }
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            //dummy
        }
    }

    /**
     * Callback hooks for each stage of a round. Every method here does nothing, so callers
     * subclass and override only the events they need. The manager checks listener for null before
     * each call, so having no listener is allowed.
     */
    public static class AdEventListener {
        public void onFbLoaded() {
            //empty
        }

        public void onFbFailed(int errorcode) {
            //empty
        }

        public void onFbClicked() {
            //empty
        }

        public void onAdmobLoaded() {
            //empty
        }

        public void onAdmobFailed(int errorcode) {
            //empty
        }

        public void onAdmobOpened() {
            //empty
        }

        public void onAdmobBannerLoaded() {
            //empty
        }

        public void onAdmobBannerFaild(int errorcode) {
            //empty
        }

        public void onAdmobBannerOpened() {
            //empty
        }

        public void onAdmobBannerClose() {
            //empty
        }

        public void onFbShow(AdManager manager) {
            //empty
        }

        public void onAdmobShow(AdManager manager) {
            //empty
        }

        public void onAdmobBannerShow(AdManager manager) {
            //empty
        }

        public void onMpShow(AdManager manager) {
            //empty
        }

        public void onMpLoaded() {
            //empty
        }

        public void onMpFailed(String errorcode) {
            //empty
        }

        public void onMpClicked() {
            //empty
        }

        public void onMpImpressed() {
            //empty
        }

        /**
         * Called from notifyLoadEnd when a round stops: when an ad loaded, the list ran out, a
         * cache window blocked the current slot, an exception was swallowed in selectAd, or the
         * activity was finishing during an AdMob failure.
         */
        public void onLoadEnd() {
            //empty
        }
    }

    // 0 none, 1 facebook, 2 admob install, 3 admob content, 4 mopub, 5 admob banner
    private int adType = 0;
    /**
     * Read by bindContentAdView to decide whether the advertiser name is shown; replaced on each
     * showAd call.
     */
    private boolean showSocialLink = false;

    /**
     * adChoicesPlacement and imageOrientation are copied into the AdMob request options by
     * loadAdmobAd as each request is built, so changes apply only to later loads.
     */
    public int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    public int imageOrientation = 2;
    public boolean showMediaCover = false;
    /**
     * Load timeouts per network, set by AdLoopManager from the server config.
     */
    public long fbTimeoutMs;
    public long admobTimeoutMs;
    public long admobBannerTimeoutMs;
    /**
     * Used for banners created by loadAdmobBanner. setAdmobAdSize replaces it, and an already
     * loaded banner keeps the size it was built with.
     */
    private AdSize adSize = AdSize.MEDIUM_RECTANGLE;

    /**
     * Start times of the last request for each network, compared against the cache intervals in
     * selectAd. initAd clears them and loadAd does not, so a window started in one round still
     * applies in the next.
     */
    private long lastFbLoad = 0;
    private long lastFblLoad = 0;
    private long lastAdmobLoad = 0;
    private long lastAdmobEcpmLoad = 0;
    private long lastAdxLoad = 0;
    private long lastMopubLoad = 0;
    private long lastBannerLoad = 0;

    /**
     * Per-round failure marks, cleared by loadAd, that let each network's error callback advance
     * the chain at most once per round.
     */
    private Boolean fbFailed = false;
    private Boolean fblFailed = false;
    private Boolean admobFailed = false;
    private Boolean admobEcpmFailed = false;
    private Boolean admobAdxFailed = false;
    private Boolean mopubFailed = false;
    private Boolean bannerFailed = false;

    /**
     * Position in adModes at which each network was last requested. The initial -1 cannot match
     * adIndex, which starts at 0.
     */
    private int fbIndex = -1;
    private int fblIndex = -1;
    private int admobIndex = -1;
    private int admobEcpmIndex = -1;
    private int admobAdxIndex = -1;
    private int mopubIndex = -1;
    private int bannerIndex = -1;

    /**
     * Layout ids looked up under the root view by showAd and bindAdRoot. The caller's layouts must
     * contain these ids for an ad type to be shown.
     */
    private int admobContainerId = R.id.layout_admob;
    private int fbContainerId = R.id.nativeAdContainer;
    private int mopubContainerId = R.id.layout_mopub;
    private int bannerContainerId = R.id.layout_admob_banner;

    private Context context;
    private com.facebook.ads.NativeAd fbAd;
    private NativeAd nativeAd;
    private NativeAppInstallAd installAd;
    private NativeContentAd contentAd;
    private AdView bannerAdView;

    private LinearLayout fbContainer;
    FrameLayout adContainer;

    private MoPubNative mopubNative;
    private FrameLayout mopubContainer;
    private ViewGroup mopubNativeView;
    private com.mopub.nativeads.NativeAd mopubNativeAd;
    private com.mopub.nativeads.NativeAd.MoPubNativeEventListener mopubEventListener;
    private MoPubNative.MoPubNativeNetworkListener mopubNetworkListener;

    private FrameLayout bannerContainer;
    /**
     * Ordered network names for this placement, filled by initAd. selectAd matches them without
     * regard to case and skips names it does not know.
     */
    private List<String> adModes;
    /**
     * Current position in adModes for this round. loadAd resets it to 0, and it rises by one each
     * time a slot is skipped or fails.
     */
    private int adIndex;
    private View rootView;
    private int fbLayoutId;
    private int installAdLayoutId;
    private int contentAdLayoutId;
    public int mopubLayoutId;

    public AdEventListener listener;
    public com.facebook.ads.AdChoicesView adChoicesView;

    private boolean showImages;
    int screenWidth;
    int screenHeight;
    /**
     * Height cap in pixels for scaled ad images, computed from the screen height and
     * heightDivisor. A value of 0 means it has not been computed yet.
     */
    int maxImageHeight;

    /**
     * Target image width in pixels when nonzero. At 0 the width is the screen width minus
     * sidePadding.
     */
    public int customWidth = 0;
    private int sidePadding = 0;
    /**
     * Divides the screen height to get maxImageHeight, e.g. 1920 / 3 = 640. It is only read while
     * maxImageHeight is still 0, so changing it after initAd has computed the cap has no effect on
     * this instance.
     */
    public int heightDivisor = 3;
    /**
     * When true, the Facebook ad registers only its child views as click targets instead of the
     * whole ad view. initAd sets it from the server config.
     */
    private boolean onlyViewClickable = false;
    /**
     * When false, media and image views keep their layout sizes instead of being resized to the
     * target width and height cap.
     */
    public boolean scaleImages = true;

    /**
     * Time of the last successful load of any type, checked by isTimeValid.
     */
    long lastLoadedTime = 0;
    /**
     * True from loadAd until notifyLoadEnd; while it is set, further loadAd calls are ignored.
     */
    boolean loading = false;

    //whether an ad is loaded and still valid
    public boolean isReady() {
        // An ad counts as ready only if the stored object for the current adType is present and
        // was loaded less than an hour ago.
        return isAdLoaded() && isTimeValid();
    }

    //whether the ad is valid?
    public boolean isTimeValid() {
        // 3600000 ms is one hour. With lastLoadedTime still at 0 before any load, the difference
        // is the full clock value and the check fails.
        return ((System.currentTimeMillis() - lastLoadedTime) < 3600000L);
    }

    //only mean that there is one ad already loaded
    public boolean isAdLoaded() {
        boolean loaded = false;
        // For Facebook the SDK's own loaded state is asked. For the other types a stored, non-null
        // ad object is enough. adType 0 leaves the result false.
        if (adType == 1) {
            loaded = fbAd.isAdLoaded();
        } else if (adType == 2) {
            if (installAd != null) {
                loaded = true;
            }
        } else if (adType == 3) {
            if (contentAd != null) {
                loaded = true;
            }
        } else if (adType == 4) {
            if (mopubNativeAd != null) {
                loaded = true;
            }
        } else if (adType == 5) {
            if (bannerAdView != null) {
                loaded = true;
            }
        }
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * loading is cleared before the listener runs, so a listener may start a new round by calling
     * loadAd from onLoadEnd.
     */
    private void notifyLoadEnd() {
        loading = false;
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    /**
     * Has an empty body; it is called after each AdMob bind and from finitAd.
     */
    private void onAdBound() {
    }

    /**
     * Must run before loadAd: it stores the context, computes image sizes from the screen and
     * fills adModes, which selectAd reads. If adModes stays null, selectAd's size call throws
     * inside its try and the round ends at once. It also zeroes every last-load timestamp, so no
     * cache window blocks the first round after it.
     */
    public void initAd(Context context, String placementName) {
        lastFbLoad = 0;
        lastFblLoad = 0;
        lastAdmobLoad = 0;
        lastAdmobEcpmLoad = 0;
        lastAdxLoad = 0;
        lastMopubLoad = 0;
        lastBannerLoad = 0;

        this.context = context;
        AdUnitIds.setAdId(this, placementName, this.context);
        computeLayoutSizes();
        // The priority list is requested with the placementName field, not with the method
        // parameter.
        adModes = PriorityListProvider.initInstance().getPriorityList(this.context, this.placementName);
        // The server flag is inverted: when enableANBlankClickAll returns true, onlyViewClickable
        // becomes false and the whole Facebook ad view is registered for clicks.
        setOnlyViewClickable(!ServerConfig.getInstance(this.context).enableANBlankClickAll());
    }

    public void loadAd(Context context, AdEventListener listener) {
        // A call made while a round is running is dropped entirely; its context and listener are
        // not stored.
        if (!loading) {
            loading = true;
            this.context = context;
            this.listener = listener;
            // Each round restarts at the top of the priority list with no loaded native ad and all
            // failure marks cleared. The last-load timestamps, the per-network positions and any
            // stored banner are kept.
            adIndex = 0;
            adType = 0;
            fbAd = null;
            installAd = null;
            contentAd = null;
            mopubNativeAd = null;
            admobFailed = false;
            admobEcpmFailed = false;
            admobAdxFailed = false;
            fbFailed = false;
            fblFailed = false;
            mopubFailed = false;
            bannerFailed = false;
            selectAd(adIndex);
        }
    }

    /**
     * Walks adModes from currentIndex, starts a request for the first usable slot, then returns
     * and waits for that network's callback. A slot is skipped by recursing with ++adIndex, which
     * keeps the adIndex field and the position in step; callers pass adIndex itself or its
     * increment. If the index is past the end, if the slot's cache window has not elapsed, or if
     * an exception is thrown, the method falls through to notifyLoadEnd and the round ends without
     * trying later slots.
     */
    private void selectAd(int currentIndex) {
        try {
            if (currentIndex < adModes.size()) {
                String currentMode = null;
                try {
                    // A failed lookup leaves currentMode null, which matches no name and is
                    // skipped by the final else.
                    currentMode = adModes.get(currentIndex);
                } catch (Exception e) {
                    //ignore
                }

                Logger.error("RedTube", placementName + "  selectAd currentIndex = " + currentIndex + " adMode = " + currentMode);
                // This mode loads an AdMob native ad with the admobBannerId value and shares the
                // AdMob callbacks, where it is told apart by admobEcpmIndex.
                if ("admob_ecpm_floor".equalsIgnoreCase(currentMode)) {
                    // Example with a window of 60000 ms: if a request was started 30000 ms ago, no
                    // branch returns and the round ends below. After 61000 ms the slot loads
                    // again.
                    if (Math.abs(System.currentTimeMillis() - lastAdmobEcpmLoad) > admobCacheMillis) {
                        if (!TextUtils.isEmpty(admobBannerId)) {
                            Logger.error("RedTube", placementName + "  admob high load");
                            admobEcpmIndex = currentIndex;
                            loadAdmobAd(admobBannerId);
                            lastAdmobEcpmLoad = System.currentTimeMillis();
                            return;
                        } else {
                            // An empty id skips to the next slot instead of ending the round.
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("facebook".equalsIgnoreCase(currentMode)) {
                    // Facebook slots take their id from nextFbId and use cacheMillis as their
                    // window.
                    if (Math.abs(System.currentTimeMillis() - lastFbLoad) > cacheMillis) {
                        String adId = nextFbId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            Logger.error("RedTube", placementName + "  facebook load");
                            fbIndex = currentIndex;
                            loadFbAd(adId);
                            lastFbLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("fbl".equalsIgnoreCase(currentMode)) {
                    // fbl shares loadFbAd and FacebookAdListener with facebook but keeps its own
                    // timestamp, id source and failure slot.
                    if (Math.abs(System.currentTimeMillis() - lastFblLoad) > cacheMillis) {
                        String adId = nextFblId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            Logger.error("RedTube", placementName + "  fbl load");
                            fblIndex = currentIndex;
                            loadFbAd(adId);
                            lastFblLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("admob".equalsIgnoreCase(currentMode)) {
                    if (Math.abs(System.currentTimeMillis() - lastAdmobLoad) > admobCacheMillis) {
                        String adId = nextAdmobId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            Logger.error("RedTube", placementName + "  admob load");
                            admobIndex = currentIndex;
                            loadAdmobAd(adId);
                            lastAdmobLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("adx".equalsIgnoreCase(currentMode)) {
                    if (Math.abs(System.currentTimeMillis() - lastAdxLoad) > admobCacheMillis) {
                        // adx also loads through loadAdmobAd, passing the fbBannerId value, and is
                        // told apart in the failure callback by admobAdxIndex.
                        if (!TextUtils.isEmpty(fbBannerId)) {
                            Logger.error("RedTube", placementName + "  adx load");
                            admobAdxIndex = currentIndex;
                            loadAdmobAd(fbBannerId);
                            lastAdxLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("mopub".equalsIgnoreCase(currentMode)) {
                    // Unlike the modes above, the mopub and admob_banner checks use a plain
                    // difference without Math.abs. The mopub slot compares against
                    // bannerCacheMillis.
                    if (System.currentTimeMillis() - lastMopubLoad > bannerCacheMillis) {
                        String adId = nextMpId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            Logger.error("RedTube", placementName + "  mopub load");
                            mopubIndex = currentIndex;
                            loadMopubAd(adId);
                            lastMopubLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else if ("admob_banner".equalsIgnoreCase(currentMode)) {
                    // The admob_banner slot compares against mpCacheMillis.
                    if (System.currentTimeMillis() - lastBannerLoad > mpCacheMillis) {
                        String adId = nextAdmobBannerId(context);
                        if (!TextUtils.isEmpty(adId)) {
                            Logger.error("RedTube", placementName + " admob BANNER load");
                            bannerIndex = currentIndex;
                            loadAdmobBanner(adId);
                            lastBannerLoad = System.currentTimeMillis();
                            return;
                        } else {
                            selectAd(++adIndex);
                            return;
                        }
                    }
                } else {
                    // An unknown or null mode name is skipped.
                    selectAd(++adIndex);
                    return;
                }
            }
        } catch (Exception e) {
            //ignore
        }

        // Reached when the list is exhausted, when a cache window blocked the current slot, or
        // when an exception was swallowed. A started request returns earlier, and the round is
        // then ended from its callbacks instead.
        notifyLoadEnd();
    }

    private void loadFbAd(String adId) {
        if (!TextUtils.isEmpty(adId)) {
            // fbAd is replaced before loading so that FacebookAdListener.onAdLoaded can tell this
            // request from earlier ones.
            fbAd = new com.facebook.ads.NativeAd(context, adId);
            try {
                com.facebook.ads.NativeAd fbAdTmp = fbAd;
                fbAdTmp.setAdListener(new FacebookAdListener());
                fbAdTmp.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
            } catch (Throwable e) {
                //ignore
            }
        } else {
            selectAd(++adIndex);
        }
    }

    /**
     * Fills a Facebook ad layout from the ad's fields, sizes the media view, adds the AdChoices
     * badge, registers click targets and finally places the view in fbContainer, which showAd must
     * have looked up first. Any exception is printed, and the view is not added.
     */
    public void inflateAd(com.facebook.ads.NativeAd ad, View adView) {
        try {
            Button nativeAdCallToAction;
            ImageView nativeAdIcon = adView.findViewById(R.id.nativeAdIcon);
            TextView nativeAdTitle = adView.findViewById(R.id.nativeAdTitle);
            TextView nativeAdBody = adView.findViewById(R.id.nativeAdBody);
            MediaView nativeAdMedia = adView.findViewById(R.id.nativeAdMedia);
            FrameLayout mLayoutAdChoice = adView.findViewById(R.id.layout_ad_choise_view);

            nativeAdCallToAction = adView.findViewById(R.id.nativeAdCallToAction);

            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(ad.getAdCallToAction());
            }
            // The title and body views have no null check, so a layout without them stops binding
            // here and the error is printed below.
            nativeAdTitle.setText(ad.getAdTitle());
            nativeAdBody.setText(ad.getAdBody());

            com.facebook.ads.NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);

            if (nativeAdMedia != null) {
                if (scaleImages) {
                    com.facebook.ads.NativeAd.Image adCoverImage;
                    adCoverImage = ad.getAdCoverImage();

                    int iw = adCoverImage.getWidth();
                    int ih = adCoverImage.getHeight();
                    int offset = 0;
                    // The target width comes from customWidth if it is set, otherwise from the
                    // screen width less sidePadding.
                    if (customWidth == 0) {
                        offset = screenWidth - sidePadding;
                    } else {
                        offset = customWidth;
                    }

                    // The height keeps the cover image's aspect ratio and is then capped. Example:
                    // screen 1080 px, sidePadding 40, cover 1200 x 628 gives width 1040, scale
                    // 0.8667 and height 544, which stays under a 640 px cap. A 1200 x 1200 cover
                    // would give 1040 and be cut to 640.
                    double sw = offset * 1.0 / iw;
                    int sh = (int) (ih * sw);

                    if (sh > maxImageHeight) {
                        sh = maxImageHeight;
                    }

                    ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
                    layoutParams.height = sh;
                    layoutParams.width = offset;
                    nativeAdMedia.setLayoutParams(layoutParams);
                }
                nativeAdMedia.setNativeAd(ad);
            }

            // The AdChoices view is only created while the activity is not finishing, and only if
            // the layout has a slot for it.
            if (isActivityAlive()) {
                if (mLayoutAdChoice != null) {
                    adChoicesView = new com.facebook.ads.AdChoicesView(context, ad, true);
                    // An 18 x 18 dp badge pinned to the bottom right of its slot.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CommonUtils.dp2Px(18), CommonUtils.dp2Px(18));
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    mLayoutAdChoice.addView(adChoicesView, layoutParams);
                }
            }

            View mediaCover = adView.findViewById(R.id.media_cover);
            if (mediaCover != null) {
                mediaCover.setVisibility(showMediaCover ? View.VISIBLE : View.GONE);
            }

            // With onlyViewClickable set, only the child views that exist in this layout are
            // passed as click targets. Otherwise the whole ad view responds to clicks.
            if (onlyViewClickable) {
                List<View> clickableViews = new ArrayList<>();
                if (nativeAdMedia != null) {
                    clickableViews.add(nativeAdMedia);
                }
                if (nativeAdIcon != null) {
                    clickableViews.add(nativeAdIcon);
                }
                if (nativeAdTitle != null) {
                    clickableViews.add(nativeAdTitle);
                }
                if (nativeAdBody != null) {
                    clickableViews.add(nativeAdBody);
                }
                if (nativeAdCallToAction != null) {
                    clickableViews.add(nativeAdCallToAction);
                }
                if (mediaCover != null) {
                    clickableViews.add(mediaCover);
                }
                ad.registerViewForInteraction(adView, clickableViews);
            } else {
                ad.registerViewForInteraction(adView);
            }

            // Any earlier ad view in the container is removed first, so the container holds only
            // this one.
            fbContainer.removeAllViews();
            fbContainer.addView(adView);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }


    /**
     * Creates the MoPub listeners on first use and reuses them across requests. finitAd nulls
     * them, so the next load builds fresh ones.
     */
    private void initNativeListeners() {
        if (mopubEventListener == null) {
            mopubEventListener = new com.mopub.nativeads.NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    if (listener != null) {
                        listener.onMpImpressed();
                    }
                }

                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMpClicked();
                    }
                }
            };
        }

        if (mopubNetworkListener == null) {
            mopubNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(com.mopub.nativeads.NativeAd ad) {
                    Logger.error("RedTube", placementName + "  mopub loaded index =" + adIndex);
                    // Unlike the Facebook path, no position check is made: any MoPub load ends the
                    // round and becomes the current ad.
                    notifyLoadEnd();
                    adType = 4;
                    mopubNativeAd = ad;
                    lastLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onMpLoaded();
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    Logger.error("RedTube", placementName + "  mp index = " + adIndex + " errorcode = " + errorCode.toString());
                    // Same once-per-round guard as the other networks: a repeated failure, or one
                    // that arrives after adIndex has moved past the MoPub slot, is ignored.
                    if (adIndex == mopubIndex && !mopubFailed) {
                        mopubFailed = true;
                        mopubNativeAd = null;
                        selectAd(++adIndex);
                        if (listener != null) {
                            listener.onMpFailed(errorCode.toString());
                        }
                    }
                }
            };
        }
    }

    /**
     * Each call builds a new MoPubNative on the application context with a renderer bound to
     * mopubLayoutId. That public field must therefore be set before the load, because showAd only
     * stores its own value later.
     */
    private void loadMopubAd(String adUnitId) {
        initNativeListeners();
        mopubNative = new MoPubNative(context.getApplicationContext(), adUnitId, mopubNetworkListener);
        final ViewBinder viewBinder = new ViewBinder.Builder(mopubLayoutId)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .callToActionId(R.id.native_ad_calltoaction)
                .build();
        MoPubStaticNativeAdRenderer renderer = new MoPubStaticNativeAdRenderer(viewBinder);
        mopubNative.registerAdRenderer(renderer);

        mopubNative.makeRequest();
    }

    /**
     * Builds one AdMob request that accepts either an app-install or a content native ad, and the
     * one that arrives sets adType to 2 or 3. The same failure listener serves the admob,
     * admob_ecpm_floor and adx slots.
     */
    private void loadAdmobAd(String adUnitId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // notifyLoadEnd runs before the null check, so even a null ad ends the round.
                notifyLoadEnd();
                if (ad != null) {
                    Logger.error("RedTube", placementName + "  admob loaded index =" + adIndex);
                    adType = 2;
                    installAd = ad;
                    lastLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdmobLoaded();
                    }
                }
            }
        });
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                notifyLoadEnd();
                if (ad != null) {
                    Logger.error("RedTube", placementName + "  admob loaded index =" + adIndex);
                    adType = 3;
                    contentAd = ad;
                    lastLoadedTime = System.currentTimeMillis();
                    if (listener != null) {
                        listener.onAdmobLoaded();
                    }
                }
            }
        });
        NativeAdOptions.Builder builder3 = new NativeAdOptions.Builder();
        builder3.setAdChoicesPlacement(adChoicesPlacement);
        builder3.setImageOrientation(imageOrientation);
        builder.withNativeAdOptions(builder3.build());

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // When the activity is finishing, the chain is not advanced and the round is ended.
                if (!isActivityAlive()) {
                    notifyLoadEnd();
                    return;
                }
                Logger.error("RedTube", placementName + "  admob index = " + adIndex + " errorcode = " + errorCode);
                // Passes only when the current position belongs to one of the three AdMob-based
                // slots and that slot has not failed this round. The chain below sets the first
                // matching mark, checking ecpm, then admob, then adx.
                if (((adIndex == admobEcpmIndex && !admobEcpmFailed) || (adIndex == admobIndex && !admobFailed) || (adIndex == admobAdxIndex && !admobAdxFailed))) {
                    if (adIndex == admobEcpmIndex) {
                        admobEcpmFailed = true;
                    } else if (adIndex == admobIndex) {
                        admobFailed = true;
                    } else if (adIndex == admobAdxIndex) {
                        admobAdxFailed = true;
                    }

                    installAd = null;
                    contentAd = null;
                    selectAd(++adIndex);

                    if (listener != null) {
                        listener.onAdmobFailed(errorCode);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                if (listener != null) {
                    listener.onAdmobOpened();
                }
            }
        }).build();

        // The request builder comes from AdRequestUtils. Errors thrown while building or sending
        // the request are swallowed.
        try {
            AdRequest.Builder adRequestBuilder = AdRequestUtils.getAdRequestBuilder();
            adLoader.loadAd(adRequestBuilder.build());
        } catch (Throwable t) {
            //ignore
        }
    }

    /**
     * Stores the layout ids, display options and listener, then binds the ad of the current adType
     * into its container under rootView. Nothing is shown when adType is 0 or when the container
     * id is missing from rootView. For MoPub and banner ads, nothing is shown when no ad object is
     * stored. showAd does not change container visibility; the show*Layout methods do that.
     */
    public void showAd(Context context, View rootView, int fbLayoutId, int installAdLayoutId, int contentAdLayoutId, int mopubLayoutId, AdEventListener listener, boolean showImages, boolean showSocialLink, int sidePadding, boolean showMediaCover) {
        this.context = context;
        this.rootView = rootView;
        this.fbLayoutId = fbLayoutId;
        this.installAdLayoutId = installAdLayoutId;
        this.contentAdLayoutId = contentAdLayoutId;
        this.mopubLayoutId = mopubLayoutId;
        this.listener = listener;
        this.showImages = showImages;
        this.showSocialLink = showSocialLink;
        this.sidePadding = sidePadding;
        this.showMediaCover = showMediaCover;

        if (adType == 1) {
            fbContainer = rootView.findViewById(fbContainerId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && fbContainer != null) {
                fbContainer.removeAllViews();
                // The layout is inflated against fbContainer for its layout params but is not
                // attached; inflateAd attaches it after binding.
                ViewGroup adView = (ViewGroup) inflater.inflate(fbLayoutId, fbContainer, false);
                // The ad is detached from any view it was registered to on an earlier show before
                // it is bound to the new one.
                fbAd.unregisterView();
                inflateAd(fbAd, adView);
                if (this.listener != null) {
                    this.listener.onFbShow(this);
                }
            }
        } else if (adType == 2) {
            adContainer = rootView.findViewById(admobContainerId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && adContainer != null) {
                try {
                    // The layout is inflated without a parent and cast to the AdMob view type, so
                    // the install layout's root must be a NativeAppInstallAdView. A different root
                    // throws, and the error is printed.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater.inflate(installAdLayoutId, null);
                    bindInstallAdView(installAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    if (this.listener != null) {
                        this.listener.onAdmobShow(this);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else if (adType == 3) {
            adContainer = rootView.findViewById(admobContainerId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && adContainer != null) {
                try {
                    // Likewise, the content layout's root must be a NativeContentAdView.
                    NativeContentAdView adView = (NativeContentAdView) inflater.inflate(contentAdLayoutId, null);
                    bindContentAdView(contentAd, adView);
                    adContainer.removeAllViews();
                    adContainer.addView(adView);
                    if (this.listener != null) {
                        this.listener.onAdmobShow(this);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else if (adType == 4) {
            mopubContainer = rootView.findViewById(mopubContainerId);
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null && mopubContainer != null && mopubNativeAd != null) {
                try {
                    mopubContainer.removeAllViews();
                    // mopubNativeView must be set here before bindMopubAd runs, because it reads
                    // the field and adds that view to mopubContainer.
                    mopubNativeView = (ViewGroup) inflater.inflate(mopubLayoutId, mopubContainer, false);
                    bindMopubAd(mopubNativeAd);
                    if (this.listener != null) {
                        this.listener.onMpShow(this);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        } else if (adType == 5) {
            bannerContainer = rootView.findViewById(bannerContainerId);
            if (bannerContainer != null && bannerAdView != null) {
                try {
                    bannerContainer.removeAllViews();
                    // A View can have only one parent, so the banner is detached from any previous
                    // container before it is added here. This lets the same loaded banner move
                    // between roots.
                    if (bannerAdView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                    }
                    bannerContainer.addView(bannerAdView);
                    if (this.listener != null) {
                        this.listener.onAdmobBannerShow(this);
                    }
                } catch (Throwable t) {
                    //ignore
                }
            }
        }
    }

    /**
     * Registers the impression and click listener, fills the inflated MoPub layout when the ad is
     * a static native ad, and attaches the layout to mopubContainer. Other ad kinds attach the
     * layout unfilled. Missing child views are skipped one by one.
     */
    private void bindMopubAd(com.mopub.nativeads.NativeAd nativeAd) {
        nativeAd.setMoPubNativeEventListener(mopubEventListener);
        BaseNativeAd nativeAdX = nativeAd.getBaseNativeAd();
        if (nativeAdX instanceof StaticNativeAd) {
            StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAdX;
            String title = staticNativeAd.getTitle();
            String cta = staticNativeAd.getCallToAction();
            staticNativeAd.getClickDestinationUrl();
            String iconImageUrl = staticNativeAd.getIconImageUrl();
            String mainImageUrl = staticNativeAd.getMainImageUrl();
            String body = staticNativeAd.getText();

            TextView text = mopubNativeView.findViewById(R.id.native_ad_text);
            TextView titleView = mopubNativeView.findViewById(R.id.native_ad_title);
            Button calltoactionView = mopubNativeView.findViewById(R.id.native_ad_calltoaction);
            ImageView iconView = mopubNativeView.findViewById(R.id.native_ad_icon_image);
            ImageView mainView = mopubNativeView.findViewById(R.id.native_ad_main_image);

            if (text != null) {
                text.setText(body);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
            if (calltoactionView != null) {
                calltoactionView.setText(cta);
            }

            if (iconView != null) {
                NativeImageHelper.loadImageView(iconImageUrl, iconView);
            }
            if (mainView != null) {
                NativeImageHelper.loadImageView(mainImageUrl, mainView);
            }
            mopubContainer.removeAllViews();
            mopubContainer.addView(mopubNativeView);
            staticNativeAd.prepare(mopubContainer);
        } else {
            mopubContainer.removeAllViews();
            mopubContainer.addView(mopubNativeView);
        }
    }

    /**
     * Switches the manager to a new root and looks up all four containers again from it; the same
     * root returns at once. A null root is stored, but the previous container references stay in
     * place, so show*Layout calls keep acting on the old views.
     */
    public void bindAdRoot(View root) {
        if (rootView == root) {
            return;
        }

        rootView = root;
        if (rootView == null) {
            //ignore
        } else {
            fbContainer = rootView.findViewById(fbContainerId);
            adContainer = rootView.findViewById(admobContainerId);
            mopubContainer = rootView.findViewById(mopubContainerId);
            bannerContainer = rootView.findViewById(bannerContainerId);
        }
    }

    /**
     * Releases the MoPub loader and drops both MoPub listeners, so initNativeListeners creates new
     * ones on the next MoPub request. Facebook and AdMob objects are left as they are.
     */
    public void finitAd() {
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
            mopubNetworkListener = null;
            mopubEventListener = null;
        }

        onAdBound();
    }

    /**
     * False without a context and true for a non-activity context. For an activity, true while it
     * is not finishing.
     */
    private boolean isActivityAlive() {
        if (context != null) {
            if (context instanceof Activity) {
                return !((Activity) context).isFinishing();
            } else {
                return true;
            }
        }

        return false;
    }

    ///////////////////BANNER related////////////////////
    private void loadAdmobBanner(String adUnitId) {
        // A new AdView is created per request and becomes bannerAdView only once it loads, so a
        // failed request leaves any earlier banner in place.
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        adView.setAdUnitId(adUnitId);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.error("RedTube", placementName + "  admob BANNER closed index = " + adIndex);
                // Zeroing the timestamp lets the next round request a banner right away instead of
                // waiting out the cache window.
                lastBannerLoad = 0;
                if (listener != null) {
                    listener.onAdmobBannerClose();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Logger.error("RedTube", placementName + "  admob BANNER index = " + adIndex + " errorcode = " + errorCode);
                // Same once-per-round guard as the native networks.
                if (adIndex == bannerIndex && !bannerFailed) {
                    bannerFailed = true;
                    selectAd(++adIndex);
                    if (listener != null) {
                        listener.onAdmobBannerFaild(errorCode);
                    }
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Logger.error("RedTube", placementName + "  admob BANNER loaded index = " + adIndex);
                // The loaded view is kept so showAd can move it into the banner container. Unlike
                // the native paths, the listener gets onAdmobBannerLoaded before onLoadEnd.
                bannerAdView = adView;
                adType = 5;
                lastLoadedTime = System.currentTimeMillis();
                if (listener != null) {
                    listener.onAdmobBannerLoaded();
                }
                notifyLoadEnd();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (listener != null) {
                    listener.onAdmobBannerOpened();
                }
            }
        });

        // The banner uses a plain request, not the builder from AdRequestUtils that native AdMob
        // loads use.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Reads the screen only while maxImageHeight is not positive, so once it is computed, later
     * calls return at once. Example: a 1080 x 1920 screen with heightDivisor 3 gives screenWidth
     * 1080 and maxImageHeight 640. A divisor of 0 or less falls back to 3.
     */
    private void computeLayoutSizes() {
        if (maxImageHeight <= 0) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;

                if (heightDivisor > 0) {
                    maxImageHeight = screenHeight / heightDivisor;
                } else {
                    maxImageHeight = screenHeight / 3;
                }
            } catch (Exception e) {
                //ignore
            }
        }
    }

    /**
     * Registers the AdMob install asset views and fills them. The layout must hold the title, body
     * and call-to-action views as TextViews and the logo view as an ImageView, because they are
     * cast without checks.
     */
    private void bindInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        View titleView = adView.findViewById(R.id.txt_ads_banner_title);
        View iconView = adView.findViewById(R.id.img_ads_banner_logo);
        View desView = adView.findViewById(R.id.txt_ads_banner_des);
        View ctaView = adView.findViewById(R.id.btn_ads_banner);
        View imageView = adView.findViewById(R.id.ad_big_image);

        adView.setHeadlineView(titleView);
        adView.setIconView(iconView);
        adView.setBodyView(desView);
        adView.setCallToActionView(ctaView);
        // The big image is registered and filled only when showImages is set; otherwise it stays
        // unbound.
        if (showImages) {
            adView.setImageView(imageView);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        if (showImages) {
            List<NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0) {
                if (scaleImages) {
                    Drawable drawable = images.get(0).getDrawable();
                    if (drawable != null && drawable instanceof BitmapDrawable && imageView != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        int offset = 0;
                        if (customWidth == 0) {
                            offset = screenWidth - sidePadding;
                        } else {
                            offset = customWidth;
                        }

                        // Integer math keeps the bitmap's aspect ratio: width 1040 and a 1200 x
                        // 628 bitmap give 1040 * 628 / 1200 = 544, which is then capped at
                        // maxImageHeight.
                        int height = offset * bitmap.getHeight() / bitmap.getWidth();
                        if (height > maxImageHeight) {
                            height = maxImageHeight;
                        }

                        imageView.getLayoutParams().height = height;
                        imageView.setLayoutParams(imageView.getLayoutParams());
                    }
                }

                ((ImageView) imageView).setImageDrawable(images.get(0).getDrawable());
            }
        }


        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);

        onAdBound();

        // The bound ad is kept in nativeAd.
        nativeAd = nativeAppInstallAd;
    }

    /**
     * Binds a content ad like an install ad, with three differences: the icon slot is reused as
     * the logo view, the advertiser name is shown only with showSocialLink, and the headline and
     * body are parsed as HTML. String.valueOf turns a null headline or body into the text null
     * before parsing.
     */
    private void bindContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
        View titleView = adView.findViewById(R.id.txt_ads_banner_title);
        View desView = adView.findViewById(R.id.txt_ads_banner_des);
        View ctaView = adView.findViewById(R.id.btn_ads_banner);
        View iconView = adView.findViewById(R.id.img_ads_banner_logo);
        // The logo view starts hidden and is shown again below only if the ad has a logo.
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        View imageView = adView.findViewById(R.id.ad_big_image);
        View socialView = adView.findViewById(R.id.nativeAdSocialLink);

        adView.setHeadlineView(titleView);
        adView.setBodyView(desView);
        adView.setCallToActionView(ctaView);
        adView.setLogoView(iconView);
        if (showSocialLink) {
            if (socialView != null) {
                socialView.setVisibility(View.VISIBLE);
                adView.setAdvertiserView(socialView);
                TextView stv = (TextView) socialView;
                stv.setText(nativeContentAd.getAdvertiser());
            }
        }
        if (showImages) {
            adView.setImageView(imageView);
        }

        ((TextView) adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(nativeContentAd.getHeadline())));
        ((TextView) adView.getBodyView()).setText(Html.fromHtml(String.valueOf(nativeContentAd.getBody())));
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        if (showImages) {
            List<NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                if (scaleImages) {
                    Drawable drawable = images.get(0).getDrawable();
                    if (drawable != null && drawable instanceof BitmapDrawable && imageView != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        int offset = 0;
                        if (customWidth == 0) {
                            offset = screenWidth - sidePadding;
                        } else {
                            offset = customWidth;
                        }

                        int height = offset * bitmap.getHeight() / bitmap.getWidth();
                        if (height > maxImageHeight) {
                            height = maxImageHeight;
                        }

                        imageView.getLayoutParams().height = height;
                        imageView.setLayoutParams(imageView.getLayoutParams());
                    }
                }

                ((ImageView) imageView).setImageDrawable(images.get(0).getDrawable());
            }
        }


        // A missing logo hides the logo view. Because getLogoView is used without a null check,
        // the layout must contain img_ads_banner_logo.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);

        onAdBound();

        nativeAd = nativeContentAd;
    }

    /**
     * Each show*Layout method makes one container visible and hides the others, skipping
     * containers that were never looked up. They act on the references set by showAd or
     * bindAdRoot.
     */
    public void showAdmobBannerLayout() {
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.VISIBLE);
        }
        if (mopubContainer != null) {
            mopubContainer.setVisibility(View.GONE);
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (fbContainer != null) {
            fbContainer.setVisibility(View.GONE);
        }
    }

    public void showFbLayout() {
        if (fbContainer != null) {
            fbContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (mopubContainer != null) {
            mopubContainer.setVisibility(View.GONE);
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void showMopubLayout() {
        if (mopubContainer != null) {
            mopubContainer.setVisibility(View.VISIBLE);
        }
        if (adContainer != null) {
            adContainer.setVisibility(View.GONE);
        }
        if (fbContainer != null) {
            fbContainer.setVisibility(View.GONE);
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    public void showAdmobLayout() {
        if (adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (fbContainer != null) {
            fbContainer.setVisibility(View.GONE);
        }
        if (mopubContainer != null) {
            mopubContainer.setVisibility(View.GONE);
        }
        if (bannerContainer != null) {
            bannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Width and height go into a custom AdSize used by banners requested after this call.
     */
    public void setAdmobAdSize(int width, int height) {
        adSize = new AdSize(width, height);
    }

    /**
     * initAd also sets this from the server config, so a value set before initAd is overwritten.
     */
    public void setOnlyViewClickable(boolean onlyViewClickable) {
        this.onlyViewClickable = onlyViewClickable;
    }

}
