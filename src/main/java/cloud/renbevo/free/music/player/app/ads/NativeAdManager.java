/*
 * Picks and shows one native or banner ad for a screen placement by walking an ordered list of ad
 * modes. refreshAd starts a pass at index 0, and loadAdAt sends each mode to the Facebook, AdMob
 * or MoPub loader. Each loader's asynchronous listener then does one of two things. It either
 * renders into a container found under rootView, hides the other containers and calls
 * finishRefresh, or it advances the shared adIndex cursor to the next mode. Per-mode timestamps
 * throttle repeat requests, and per-mode indexes and failure flags stop late or repeated failure
 * callbacks from advancing the cursor twice. initAd must run before refreshAd, finitAd releases
 * the MoPub objects, and the AdCallback hooks report each step.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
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
import cloud.renbevo.free.music.player.app.view.FlashView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.MediaView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeImageHelper;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;
import com.mopub.test.manager.TestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends MainAdIds, from which it reads placementName, the ad unit ids and the cache windows used
 * in loadAdAt. The public fields are configuration that is read at request and render time.
 */
public class NativeAdManager extends MainAdIds {

    /**
     * Time of the last request for each mode, compared in loadAdAt against that mode's cache
     * window. A value of 0 means never requested, so the first check passes, and
     * resetLastRefreshTime puts them all back to 0.
     */
    private long fbLastRequest = 0;
    private long fblLastRequest = 0;
    private long admobLastRequest = 0;
    private long ecpmLastRequest = 0;
    private long adxLastRequest = 0;
    private long mopubLastRequest = 0;
    private long mopubBannerLastRequest = 0;
    private long admobBannerLastRequest = 0;

    /**
     * When true, a newly inflated native ad is added to its container without making the container
     * visible. The AdMob and Facebook paths then also leave the other containers alone, because
     * they hide them only when their own container is visible. Banner loads ignore this flag.
     */
    public boolean keepHidden = false;
    public boolean showAdvertiser = false;
    /**
     * Decides whether the big image is registered with the AdMob ad view as its image asset. The
     * adx branch of loadAdAt overwrites it from ServerConfig, and the value then stays for later
     * AdMob loads of any mode.
     */
    public boolean adxBigPictureClickable = true;
    /**
     * Passed, together with imageOrientation, into NativeAdOptions in loadAdmob.
     */
    public int adChoicesPlacement = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    public int imageOrientation = 2;
    /**
     * When false, each loaded MoPub banner becomes oldMopubBanner and the one before it is
     * destroyed, so the next banner load builds a new view. When true, the same MoPubView is
     * reloaded in place.
     */
    public boolean keepOldBanner = false;
    private MoPubView oldMopubBanner = null;
    private AdSize admobAdSize = AdSize.MEDIUM_RECTANGLE;
    /**
     * Space subtracted from screenWidth to get the big-image width when bigImageWidth is 0 or
     * less. A positive bigImageWidth is used as is.
     */
    public int horizontalPadding = 0;
    public int bigImageWidth =0;
    public int adChoicesBottomMargin = 0;
    public int admobContainerId = R.id.layout_admob;
    public int nativeAdContainerId = R.id.nativeAdContainer;
    public int mopubContainerId = R.id.layout_mopub;
    public int mopubBannerContainerId = R.id.layout_mopub_banner;
    public int admobBannerContainerId = R.id.layout_admob_banner;
    /**
     * Gates the looping sweep animation in showButtonFlashAnimation.
     */
    public boolean flashEnabled = false;
    public boolean showMediaCover = false;
    /**
     * When true, a Facebook ad takes clicks only on its media, icon, title, body, call-to-action
     * and cover views rather than the whole ad view. initAd sets it from ServerConfig.
     */
    private boolean onlyViewClickable = false;
    /**
     * Divisor of the screen height that gives maxBigImageHeight in initScreenSize. For example, 3
     * on a 1920-pixel-high screen caps big images at 640 pixels.
     */
    public float bigImageRatio = 3f;
    /**
     * True while a pass over adModes is running; refreshAd ignores calls until finishRefresh
     * clears it.
     */
    boolean refreshing = false;
    /**
     * Upper bound for every computed big-image height. initScreenSize fills it only while it is 0
     * or less.
     */
    public int maxBigImageHeight = 0;
    /**
     * Filled by initScreenSize. Both screenWidth and screenHeight stay 0 if that method skipped
     * reading the display because maxBigImageHeight was already positive.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Base class with empty hooks, so a listener overrides only the events it needs. Every call
     * site checks callback for null first.
     */
    public static class AdCallback {
        public void onAdmobLoaded() {

        }

        public void onAdmobOpened() {

        }

        public void onAdmobFailed(int errorcode) {

        }

        public void onFbLoaded() {

        }

        /**
         * Receives the media view height computed in inflateAd.
         */
        public void onFbInflate(int height) {

        }

        public void onFbFailed(int errorcode) {

        }

        public void onFbClicked() {

        }

        public void onMpLoaded() {

        }

        public void onMpFailed(String errorcode) {

        }

        public void onMpClicked() {

        }

        public void onMpImpressed() {

        }

        public void onMpBannerLoaded() {

        }

        public void onMpBannerFailed(String errorcode) {

        }

        public void onMpBannerClicked() {

        }

        /**
         * Called from finishRefresh, whether the pass ended with an ad shown, a throttled mode,
         * the end of the list, a finishing Activity or a caught error.
         */
        public void onRefreshEnd() {

        }

        public void onAdmobBannerOpened() {

        }

        public void onAdmobBannerClose() {

        }


        public void onAdmobBannerLoaded() {

        }

        public void onAdmobBannerFaild(int errorcode) {

        }
    }

    /**
     * Used for inflation, SDK construction and isActivityAlive. Once an Activity is finishing,
     * loaded ads are no longer rendered.
     */
    private AdCallback callback;
    public Context context;
    public View rootView;

    private ViewGroup fbAdView, mopubAdView;
    /**
     * Most containers are looked up again under rootView each time an ad of their kind renders,
     * while mopubBannerContainer is looked up only while it is still null. Until then they stay
     * null, and the hide-others code skips them.
     */
    private LinearLayout fbContainer;
    FrameLayout admobContainer;
    private FrameLayout mopubContainer;
    private FrameLayout mopubBannerContainer;
    private FrameLayout admobBannerContainer;
    /**
     * The MoPubView that loadMopubBanner reuses while it is non-null. onBannerLoaded may set it to
     * null, which forces a fresh view on the next load.
     */
    private MoPubView mopubBanner;
    private com.google.android.gms.ads.formats.NativeAd nativeAd;
    private com.facebook.ads.NativeAd fbNativeAd;
    public AdChoicesView adChoicesView;
    public boolean showBigImage;
    public int contentAdLayoutId;
    public int appInstallLayoutId;
    public int fbLayoutId;
    public int mopubLayoutId;
    private MoPubNative mopubNative;
    private NativeAd.MoPubNativeEventListener mopubEventListener;
    private MoPubNative.MoPubNativeNetworkListener mopubNetworkListener;
    /**
     * Ordered mode names for this placement from PriorityListProvider, set by initAd. loadAdAt
     * compares entries without regard to case.
     */
    private List<String> adModes;
    /**
     * Shared cursor into adModes. Every fallthrough path advances it with ++adIndex before calling
     * loadAdAt, and the failure listeners compare it with the per-mode indexes below.
     */
    private int adIndex;
    /**
     * Per-mode flags that let a failure callback advance the cursor only once per refresh;
     * refreshAd clears them all.
     */
    private Boolean admobEcpmFailed = false,
            adxFailed = false,
            mopubFailed = false,
            admobFailed = false,
            fbFailed = false, fblFailed = false,
            mopubBannerFailed = false,
            admobBannerFailed = false;
    /**
     * Position in adModes at which each mode was last requested. The starting value of -1 never
     * equals a valid adIndex, so a mode that was never tried cannot match.
     */
    private int fbIndex = -1,
            fblIndex = -1,
            admobEcpmIndex = -1,
            adxIndex = -1,
            admobIndex = -1,
            mopubIndex = -1,
            mopubBannerIndex = -1,
            admobBannerIndex = -1;
    /**
     * The current sweep animator, kept so that a new start can cancel the previous one.
     */
    private ValueAnimator buttonFlashAnimator;
    /**
     * Posted on flashView 1500 ms after each sweep ends to start the next sweep, which makes the
     * animation loop. A single shared instance lets removeCallbacks drop a pending post.
     */
    private Runnable flashRunnable = new Runnable() {
        @Override
        public void run() {
            showButtonFlashAnimation();
        }
    };

    /**
     * Sweep view found in the most recently inflated AdMob or Facebook layout; the MoPub paths
     * never set it.
     */
    private FlashView flashView;

    private void resetViews() {
    }


    /**
     * Tries the mode at currentIndex. If the mode's throttle window has passed and it has an ad
     * unit id, the method records the index and timestamp, starts the asynchronous load and
     * returns, leaving the listener to decide the next step. An empty id or an unknown mode moves
     * on to the next index recursively. A mode still inside its window, the entry none, a position
     * past the end, or any exception ends the pass through finishRefresh. For example, with modes
     * [facebook, admob] and facebook requested within cacheMillis, the pass ends without trying
     * admob.
     */
    private void loadAdAt(int currentIndex) {
        try {
            // An index at or past the list size falls through to finishRefresh, which is how a
            // pass ends after every mode has failed. A null adModes, before initAd has run, throws
            // on this line and is caught below with the same result.
            if (currentIndex < adModes.size()) {
                String adMode = null;
                try {
                    adMode = adModes.get(currentIndex);
                } catch (Exception e) {
                }
                Logger.error("RedTube", placementName + "  selectAd currentIndex = " + currentIndex + " adMode = " + adMode);
                // The ecpm-floor mode requests a native ad through loadAdmob using admobBannerId,
                // which initAd fills from admobId when empty. It shares admobCacheMillis with the
                // other AdMob-based modes but keeps its own timestamp.
                if ("admob_ecpm_floor".equalsIgnoreCase(adMode)) {
                    //高填充admob 广告位
                    if (Math.abs(System.currentTimeMillis() - ecpmLastRequest) > admobCacheMillis) {
                        String admobId = admobBannerId;
                        if (TextUtils.isEmpty(admobId)) {
                            //为空跳到下一个
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  admob high load");
                            admobEcpmIndex = currentIndex;
                            loadAdmob(admobId);
                            //admob
                            ecpmLastRequest = System.currentTimeMillis();
                        }
                        // Returning here skips finishRefresh, because the recursive call or the
                        // pending load now owns the end of the pass.
                        return;
                    }
                } else if ("facebook".equalsIgnoreCase(adMode)) {
                    if (Math.abs(System.currentTimeMillis() - fbLastRequest) > cacheMillis) {
                        //facebook native
                        String fbId = nextFbId(context);
                        if (TextUtils.isEmpty(fbId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  facebook load");
                            fbIndex = currentIndex;
                            loadFacebook(fbId);
                            fbLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("admob".equalsIgnoreCase(adMode)) {
                    if (Math.abs(System.currentTimeMillis() - admobLastRequest) > admobCacheMillis) {
                        //admob
                        String admobId = nextAdmobId(context);
                        if (TextUtils.isEmpty(admobId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  admob load");
                            admobIndex = currentIndex;
                            loadAdmob(admobId);
                            admobLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("adx".equalsIgnoreCase(adMode)) {
                    // The adx mode also loads through loadAdmob, using fbBannerId as the ad unit
                    // id. It refreshes adxBigPictureClickable from ServerConfig first, so the
                    // populate methods see the current value.
                    if (Math.abs(System.currentTimeMillis() - adxLastRequest) > admobCacheMillis) {
                        String fbId = fbBannerId;
                        if (TextUtils.isEmpty(fbId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  adx load");
                            adxBigPictureClickable = ServerConfig.getInstance(context).isAdxBigpictureClickable();
                            adxIndex = currentIndex;
                            loadAdmob(fbId);
                            adxLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("fbl".equalsIgnoreCase(adMode)) {
                    // Unlike the facebook branch, this comparison has no Math.abs. A stored time
                    // later than the clock therefore keeps fbl throttled until the clock passes
                    // it.
                    if (System.currentTimeMillis() - fblLastRequest > cacheMillis) {
                        String fbId = nextFblId(context);
                        if (TextUtils.isEmpty(fbId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  fbl load");
                            fblIndex = currentIndex;
                            loadFacebook(fbId);
                            fblLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("mopub".equalsIgnoreCase(adMode)) {
                    // The native MoPub mode uses bannerCacheMillis as its window and loadMopub for
                    // the request.
                    if (System.currentTimeMillis() - mopubLastRequest > bannerCacheMillis) {
                        //mopub
                        String mpId = nextMpId(context);
                        if (TextUtils.isEmpty(mpId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  mopub load");
                            mopubIndex = currentIndex;
                            loadMopub(mpId);
                            mopubLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("mopub_banner".equalsIgnoreCase(adMode)) {
                    // The MoPub banner id comes from TestManager for this placement rather than
                    // from an id rotation, and the window is retryIntervalMillis.
                    if (System.currentTimeMillis() - mopubBannerLastRequest > retryIntervalMillis) {
                        //mopub
                        String testMPId = TestManager.getInstance(context.getApplicationContext()).getMopubId(placementName);
                        if (TextUtils.isEmpty(testMPId)) {
                            Logger.error("RedTube", placementName + "  mopub banner load empty");
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  mopub banner load " + testMPId);
                            mopubBannerIndex = currentIndex;
                            loadMopubBanner(testMPId);
                            mopubBannerLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }
                } else if ("admob_banner".equalsIgnoreCase(adMode)) {
                    // The AdMob banner mode uses mpCacheMillis as its window, and loadAdmobBanner
                    // builds a new AdView for each request.
                    if (System.currentTimeMillis() - admobBannerLastRequest > mpCacheMillis) {
                        String adId = nextAdmobBannerId(context);
                        if (TextUtils.isEmpty(adId)) {
                            loadAdAt(++adIndex);
                        } else {
                            Logger.error("RedTube", placementName + "  admobBanner load ");
                            admobBannerIndex = currentIndex;
                            loadAdmobBanner(adId);
                            admobBannerLastRequest = System.currentTimeMillis();
                        }
                        return;
                    }

                } else if ("none".equalsIgnoreCase(adMode)) {
                    // The mode none hides every container and then, with no return, falls through
                    // to finishRefresh.
                    hideAllAds();
                } else {
                    //missing, continue
                    loadAdAt(++adIndex);
                    return;
                }

            }

        } catch (Exception e) {

        }
        // Reached for throttled modes, none, the end of the list and caught exceptions; the load
        // paths call finishRefresh themselves.
        finishRefresh();

    }

    /**
     * Binds an app-install ad to the inflated AdMob layout. It registers the headline, icon, body
     * and call-to-action views with the ad view and fills them, then sizes and fills the big image
     * when showBigImage is on. setNativeAd is called only after all of this, so the ad view
     * already holds its asset views. The method also captures flashView for the sweep animation.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
        adView.setIconView(adView.findViewById(R.id.img_ads_banner_logo));
        adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
        flashView = adView.findViewById(R.id.flash_view);
        View imageView = adView.findViewById(R.id.ad_big_image);
        // The big image is filled whenever showBigImage is on, but it is registered as the ad's
        // image asset only when adxBigPictureClickable is also true.
        if (showBigImage && adxBigPictureClickable) {
            adView.setImageView(imageView);
        }
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        if (showBigImage) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeAppInstallAd.getImages();
            if (images.size() > 0) {
                Drawable drawable = images.get(0).getDrawable();
                if (drawable != null) {
                    // Only a BitmapDrawable exposes a pixel size for the ratio; any other drawable
                    // is shown at the layout's existing height.
                    if (drawable instanceof BitmapDrawable && imageView != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        Logger.error("NativeAd", "populateAppInstallAdView -bigPic(" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");
                        // The height keeps the bitmap's aspect ratio at the available width, using
                        // int arithmetic that multiplies before dividing. Example: screenWidth
                        // 1080 with horizontalPadding 40 gives 1040. A 1200x628 bitmap then gives
                        // 1040*628/1200 = 544, which is below a 640 cap from a 1920-pixel screen
                        // at ratio 3, so 544 is kept.
                        int bigImageMaxWidth = bigImageWidth > 0 ? bigImageWidth: screenWidth - horizontalPadding;
                        int adHeight = bigImageMaxWidth * bitmap.getHeight() / bitmap.getWidth();
                        if (adHeight > maxBigImageHeight) {
                            adHeight = maxBigImageHeight;
                        }
                        // Writing the height into the existing params and setting them back makes
                        // the view lay out again at the new height.
                        imageView.getLayoutParams().height = adHeight;
                        imageView.setLayoutParams(imageView.getLayoutParams());
                    }
                }
                ((ImageView) imageView).setImageDrawable(images.get(0).getDrawable());
            }
        }


        // setNativeAd comes last, after every asset view is registered and filled; the field
        // nativeAd then holds this ad.
        adView.setNativeAd(nativeAppInstallAd);
        resetViews();
        this.nativeAd = nativeAppInstallAd;
    }

    /**
     * Does the same binding as populateAppInstallAdView for content ads, with a logo in place of
     * an icon and an optional advertiser line. Headline and body go through Html.fromHtml, so
     * markup in them is rendered. Because of String.valueOf, a null headline or body becomes the
     * literal text null.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.txt_ads_banner_title));
        adView.setBodyView(adView.findViewById(R.id.txt_ads_banner_des));
        adView.setCallToActionView(adView.findViewById(R.id.btn_ads_banner));
        flashView = adView.findViewById(R.id.flash_view);
        View logoView = adView.findViewById(R.id.img_ads_banner_logo);
        // The logo view starts hidden and is shown further down only when the ad supplies a logo
        // image.
        if (logoView != null)
            logoView.setVisibility(View.GONE);
        adView.setLogoView(logoView);
        View imageView = adView.findViewById(R.id.ad_big_image);
        if (showBigImage && adxBigPictureClickable) {
            adView.setImageView(imageView);
        }
        ((TextView) adView.getHeadlineView()).setText(Html.fromHtml(String.valueOf(nativeContentAd.getHeadline())));
        ((TextView) adView.getBodyView()).setText(Html.fromHtml(String.valueOf(nativeContentAd.getBody())));
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        // The advertiser line is shown and registered only when showAdvertiser is on and the
        // layout contains that view.
        if (showAdvertiser) {
            View advertiserView = adView.findViewById(R.id.nativeAdSocialLink);
            if (advertiserView != null) {
                advertiserView.setVisibility(View.VISIBLE);
                adView.setAdvertiserView(advertiserView);
                ((TextView) advertiserView).setText(nativeContentAd.getAdvertiser());
            }

        }
        if (showBigImage) {
            List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeContentAd.getImages();
            if (images.size() > 0) {
                Drawable drawable = images.get(0).getDrawable();
                if (drawable != null) {
                    if (drawable instanceof BitmapDrawable && imageView != null) {
                        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                        Logger.error("NativeAd", "populateContentAdView -bigPic(" + bitmap.getWidth() + "," + bitmap.getHeight() + ")");
                        // Uses the same width rule and capped height as populateAppInstallAdView.
                        int bigImageMaxWidth = bigImageWidth > 0 ? bigImageWidth: screenWidth - horizontalPadding;
                        int adHeight = bigImageMaxWidth * bitmap.getHeight() / bitmap.getWidth();
                        if (adHeight > maxBigImageHeight) {
                            adHeight = maxBigImageHeight;
                        }
                        imageView.getLayoutParams().height = adHeight;
                        imageView.setLayoutParams(imageView.getLayoutParams());
                    }
                }
                ((ImageView) imageView).setImageDrawable(images.get(0).getDrawable());
            }
        }
        com.google.android.gms.ads.formats.NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeContentAd);
        resetViews();
        this.nativeAd = nativeContentAd;
    }

    /**
     * Starts an AdMob native request that accepts either an app-install ad or a content ad, and
     * inflates whichever format arrives into the AdMob container. The ecpm-floor, admob and adx
     * modes all use this method, so one failure listener serves all three.
     */
    private void loadAdmob(String admobId) {
        AdLoader.Builder builder = new AdLoader.Builder(context, admobId);
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                if (ad != null) {
                    Logger.error("RedTube", placementName + "  admob loaded index =" + adIndex);
                    if (isActivityAlive()) {
                        // A failed inflation, such as a missing container or a layout of the wrong
                        // type, moves to the next index without setting any failure flag.
                        if (inflateAppInstallAd(ad)) {
                            Logger.error("RedTube", placementName + "  admob inflated index =" + adIndex);

                            // Other containers are hidden only when this container is actually
                            // visible, so with keepHidden whatever was visible before stays
                            // visible.
                            if (admobContainer != null && admobContainer.getVisibility() == View.VISIBLE) {
                                if (fbContainer != null) {
                                    fbContainer.setVisibility(View.GONE);
                                }
                                if (mopubContainer != null) {
                                    mopubContainer.setVisibility(View.GONE);
                                }
                                if (mopubBannerContainer != null) {
                                    mopubBannerContainer.setVisibility(View.GONE);
                                }
                                if (admobBannerContainer != null) {
                                    admobBannerContainer.setVisibility(View.GONE);
                                }
                            }

                            showButtonFlashAnimation();
                            if (callback != null) {
                                callback.onAdmobLoaded();
                            }
                            finishRefresh();
                        } else {
                            loadAdAt(++adIndex);
                        }
                    } else {
                        // A finishing Activity ends the pass without rendering.
                        finishRefresh();
                    }
                }
            }
        });

        // Mirrors the app-install listener for content ads.
        builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) {
                if (ad != null) {
                    Logger.error("RedTube", placementName + "  admob loaded index =" + adIndex);
                    if (isActivityAlive()) {
                        if (inflateContentAd(ad)) {
                            Logger.error("RedTube", placementName + "  admob inflated index =" + adIndex);

                            if (admobContainer != null && admobContainer.getVisibility() == View.VISIBLE) {
                                if (fbContainer != null) {
                                    fbContainer.setVisibility(View.GONE);
                                }
                                if (mopubContainer != null) {
                                    mopubContainer.setVisibility(View.GONE);
                                }
                                if (mopubBannerContainer != null) {
                                    mopubBannerContainer.setVisibility(View.GONE);
                                }
                                if (admobBannerContainer != null) {
                                    admobBannerContainer.setVisibility(View.GONE);
                                }
                            }

                            showButtonFlashAnimation();
                            if (callback != null) {
                                callback.onAdmobLoaded();
                            }
                            finishRefresh();

                        } else {
                            loadAdAt(++adIndex);
                        }
                    } else {
                        finishRefresh();
                    }
                }
            }
        });

        // The AdChoices placement and the preferred image orientation come from the public fields
        // and are read at request time.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setAdChoicesPlacement(adChoicesPlacement)
                .setImageOrientation(imageOrientation)
                .build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                if (isActivityAlive()) {
                    Logger.error("RedTube", placementName + "  admob index = " + adIndex + " errorcode = " + errorCode);
                    // A failure counts only while the cursor is still on the AdMob-based mode that
                    // made the request and that mode has not failed yet. A late callback after the
                    // pass has moved on, or a second callback, therefore does nothing. Example:
                    // with modes [admob, facebook], admobIndex 0 and adIndex 0, the first failure
                    // sets admobFailed and tries index 1, while a repeat is ignored.
                    if ((adIndex == admobEcpmIndex && !admobEcpmFailed) ||
                            (adIndex == admobIndex && !admobFailed) ||
                            (adIndex == adxIndex && !adxFailed)

                            ) {
                        // If more than one of these indexes equals adIndex, the first match in
                        // this order receives the flag.
                        if (adIndex == admobEcpmIndex) {
                            admobEcpmFailed = true;
                        } else if (adIndex == admobIndex) {
                            admobFailed = true;
                        } else if (adIndex == adxIndex) {
                            adxFailed = true;
                        }
                        if (callback != null) {
                            callback.onAdmobFailed(errorCode);
                        }
                        loadAdAt(++adIndex);
                    }

                }
            }


            @Override
            public void onAdOpened() {
                if (callback != null) {
                    callback.onAdmobOpened();
                }
            }
        }).build();
        // Any Throwable from the request ends the pass, so refreshing does not stay set.
        try {
            adLoader.loadAd(AdRequestUtils.getAdRequestBuilder().build());
        } catch (Throwable th) {
            finishRefresh();
        }
    }

    /**
     * Looks up the AdMob container, inflates appInstallLayoutId without a parent, binds it, and
     * swaps it in as the container's only child. Returns false when the inflater or container is
     * missing or anything throws, including a ClassCastException when the layout root is not a
     * NativeAppInstallAdView.
     */
    private boolean inflateAppInstallAd(NativeAppInstallAd appInstallAd) {
        admobContainer = (FrameLayout) rootView.findViewById(admobContainerId);
        boolean inflated = false;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && admobContainer != null) {
            try {
                NativeAppInstallAdView adView = (NativeAppInstallAdView) inflater
                        .inflate(appInstallLayoutId, null);
                populateAppInstallAdView(appInstallAd, adView);
                admobContainer.removeAllViews();
                admobContainer.addView(adView);
                // With keepHidden the ad is still placed in the container, but the container's
                // visibility is left unchanged.
                if (!keepHidden) {
                    admobContainer.setVisibility(View.VISIBLE);
                }
                inflated = true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return inflated;
    }

    /**
     * Content-ad counterpart of inflateAppInstallAd, using contentAdLayoutId and
     * NativeContentAdView.
     */
    private boolean inflateContentAd(NativeContentAd contentAd) {
        admobContainer = (FrameLayout) rootView.findViewById(admobContainerId);
        boolean inflated = false;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && admobContainer != null) {
            try {
                NativeContentAdView adView = (NativeContentAdView) inflater
                        .inflate(contentAdLayoutId, null);
                populateContentAdView(contentAd, adView);
                admobContainer.removeAllViews();
                admobContainer.addView(adView);
                if (!keepHidden) {
                    admobContainer.setVisibility(View.VISIBLE);
                }
                inflated = true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return inflated;
    }

    /**
     * Hides every container found so far; containers never looked up are still null and are
     * skipped.
     */
    private void hideAllAds() {
        if (admobContainer != null)
            admobContainer.setVisibility(View.GONE);
        if (fbContainer != null)
            fbContainer.setVisibility(View.GONE);
        if (mopubContainer != null)
            mopubContainer.setVisibility(View.GONE);
        if (mopubBannerContainer != null)
            mopubBannerContainer.setVisibility(View.GONE);
        if (admobBannerContainer != null)
            admobBannerContainer.setVisibility(View.GONE);

    }

    /**
     * Creates a new Facebook native ad for the id and replaces fbNativeAd with it, which lets
     * onAdLoaded tell this request apart from older ones. MediaCacheFlag.ALL asks the SDK to cache
     * all media before it reports a load. An empty id moves to the next mode, and a Throwable ends
     * the pass.
     */
    private void loadFacebook(String fbId) {
        if (!TextUtils.isEmpty(fbId)) {
            fbNativeAd = new com.facebook.ads.NativeAd(context, fbId);
            try {
                fbNativeAd.setAdListener(new FacebookAdListener());
                fbNativeAd.loadAd(com.facebook.ads.NativeAd.MediaCacheFlag.ALL);
            } catch (Throwable th) {
                finishRefresh();
            }
        } else {
            loadAdAt(++adIndex);
        }
    }

    /**
     * Clears the refreshing guard so that refreshAd can start a new pass, then fires onRefreshEnd.
     */
    private void finishRefresh() {
        refreshing = false;
        if (callback != null) {
            callback.onRefreshEnd();
        }
    }

    /**
     * loadFacebook creates one instance per request. It serves both the facebook and fbl modes.
     */
    class FacebookAdListener implements com.facebook.ads.AdListener {

        @Override
        public void onLoggingImpression(Ad ad) {
            // Unused
        }

        @Override
        public void onError(Ad ad, AdError error) {
            // As with AdMob, only the first failure while the cursor still sits on the requesting
            // mode advances it. Here the next load starts before the failure callback fires.
            if (adIndex == fbIndex && !fbFailed) {
                Logger.error("RedTube", placementName + "  fb index = " + adIndex + " errorcode = " + error.getErrorCode());
                fbFailed = true;
                loadAdAt(++adIndex);
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
            } else if (adIndex == fblIndex && !fblFailed) {
                Logger.error("RedTube", placementName + "  fbl index = " + adIndex + " errorcode = " + error.getErrorCode());
                fblFailed = true;
                loadAdAt(++adIndex);
                if (callback != null) {
                    callback.onFbFailed(error.getErrorCode());
                }
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            // Ignores a load for any ad object other than the latest fbNativeAd, which drops
            // responses to earlier requests.
            if (fbNativeAd == null || fbNativeAd != ad) {
                return;
            }
            if (!isActivityAlive()) {
                return;
            }
            showFacebookAd();
        }

        @Override
        public void onAdClicked(Ad ad) {
            Logger.error("RedTube", placementName + "  ad clicked");
            if (callback != null) {
                callback.onFbClicked();
            }
        }
    }

    /**
     * Calls initMopubListeners first so the network listener passed in is not null. It then builds
     * a MoPubNative on the application context with a static renderer bound to the MoPub layout's
     * view ids and fires the request; the result arrives in onNativeLoad or onNativeFail.
     */
    private void loadMopub(String mopubId) {
        initMopubListeners();
        mopubNative = new MoPubNative(context.getApplicationContext(), mopubId, mopubNetworkListener);
        ViewBinder viewBinder = new ViewBinder.Builder(mopubLayoutId)
                .mainImageId(R.id.native_ad_main_image)
                .iconImageId(R.id.native_ad_icon_image)
                .titleId(R.id.native_ad_title)
                .textId(R.id.native_ad_text)
                .callToActionId(R.id.native_ad_calltoaction)
                .build();
        MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(
                viewBinder);
        mopubNative.registerAdRenderer(adRenderer);
        mopubNative.makeRequest();
    }


    /**
     * Looks up the banner container once, then reuses mopubBanner or creates it with autorefresh
     * off, so the banner changes only on a new load from here. It then loads the given id, and the
     * results go to MopubBannerListener.
     */
    private void loadMopubBanner(String mopubId) {
        if (mopubBannerContainer == null) {
            mopubBannerContainer = (FrameLayout) rootView.findViewById(mopubBannerContainerId);
        }
        if(mopubBanner == null){
            mopubBanner = new MoPubView(context);
            mopubBanner.setBannerAdListener(new MopubBannerListener());
            mopubBanner.setAutorefreshEnabled(false);
        }
        mopubBanner.setAdUnitId(mopubId);
        mopubBanner.loadAd();
    }

    /**
     * A null context counts as not alive, a non-Activity context counts as alive, and an Activity
     * counts as alive until isFinishing returns true.
     */
    private boolean isActivityAlive() {
        boolean isAlive = (context != null);
        if (isAlive && context instanceof Activity) {
            isAlive = !((Activity) context).isFinishing();
        }
        return isAlive;
    }

    /**
     * Inflates fbLayoutId against the Facebook container without attaching it, then binds
     * fbNativeAd through inflateAd. On success it shows the container, hides the others and ends
     * the pass. A missing inflater or container, or a failed bind, moves to the next mode.
     * fbContainer must be assigned here first, because inflateAd adds the view to it.
     */
    private void showFacebookAd() {
        fbContainer = (LinearLayout) rootView.findViewById(nativeAdContainerId);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null && fbContainer != null) {
            fbAdView = (ViewGroup) inflater.inflate(fbLayoutId,
                    fbContainer, false);
            flashView = fbAdView.findViewById(R.id.flash_view);
            Logger.error("RedTube", placementName + "  fb loaded index =" + adIndex);
            // Detaches the ad from any view it was registered with earlier, before inflateAd
            // registers it with the new view.
            fbNativeAd.unregisterView();
            if (inflateAd(fbNativeAd, fbAdView)) {
                //fb loaded

                if (!keepHidden) {
                    fbContainer.setVisibility(View.VISIBLE);
                }
                // As on the AdMob path, the other containers are hidden only when this container
                // ended up visible.
                if (fbContainer.getVisibility() == View.VISIBLE) {

                    if (admobContainer != null) {
                        admobContainer.setVisibility(View.GONE);
                    }
                    if (mopubContainer != null) {
                        mopubContainer.setVisibility(View.GONE);
                    }
                    if (mopubBannerContainer != null) {
                        mopubBannerContainer.setVisibility(View.GONE);
                    }
                    if (admobBannerContainer != null) {
                        admobBannerContainer.setVisibility(View.GONE);
                    }
                }
                showButtonFlashAnimation();
                if (callback != null) {
                    callback.onFbLoaded();
                }
                finishRefresh();

            } else {
                loadAdAt(++adIndex);
            }
        } else {
            loadAdAt(++adIndex);
        }
    }

    /**
     * Builds a fresh AdView on each call with admobAdSize and the given unit id, and loads it with
     * a plain AdRequest. On load, the view becomes the only child of the AdMob banner container,
     * which is made visible whatever keepHidden says, and the other containers are hidden.
     */
    private void loadAdmobBanner(String adId){
        AdView mAdView = new AdView(context);
        mAdView.setAdSize(admobAdSize);
        mAdView.setAdUnitId(adId);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Logger.error("RedTube", placementName + "  admob BANNER closed index = " + adIndex);
                // Clearing the timestamp lets the next pass request a new banner at once instead
                // of waiting out mpCacheMillis.
                admobBannerLastRequest = 0;
                if (callback != null) {
                    callback.onAdmobBannerClose();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Logger.error("RedTube", placementName + "  admob BANNER index = " + adIndex + " errorcode = " + i);
                // The same once-per-refresh guard as the native listeners; the next load starts
                // before the failure callback fires.
                if ((adIndex == admobBannerIndex && !admobBannerFailed)) {
                    admobBannerFailed = true;
                    int nextIndex = ++adIndex;
                    loadAdAt(nextIndex);
                    if (callback != null) {
                        callback.onAdmobBannerFaild(i);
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
                if (isActivityAlive()) {
                    Logger.error("RedTube", placementName + "  admob BANNER loaded index = " + adIndex);
                    admobBannerContainer = (FrameLayout) rootView.findViewById(admobBannerContainerId);
                    if (admobBannerContainer != null) {
                        admobBannerContainer.removeAllViews();
                        admobBannerContainer.addView(mAdView);
                        admobBannerContainer.setVisibility(View.VISIBLE);
                        if (fbContainer != null) {
                            fbContainer.setVisibility(View.GONE);
                        }
                        if (admobContainer != null) {
                            admobContainer.setVisibility(View.GONE);
                        }
                        if (mopubContainer != null) {
                            mopubContainer.setVisibility(View.GONE);
                        }
                        if (mopubBannerContainer != null) {
                            mopubBannerContainer.setVisibility(View.GONE);
                        }

                        if (callback != null) {
                            callback.onAdmobBannerLoaded();
                        }
                        finishRefresh();
                    } else {
                        // Without the banner container this mode counts as not shown, and the next
                        // index is tried.
                        loadAdAt(++adIndex);
                    }
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (callback != null) {
                    callback.onAdmobBannerOpened();
                }
            }
        });
        AdRequest.Builder builder = new AdRequest.Builder();
        mAdView.loadAd(builder.build());
    }

    /**
     * Fills the Facebook layout's title, body, icon and call to action, sizes the media view, adds
     * an AdChoices icon and registers the click views. Last, it replaces the contents of
     * fbContainer with adView. Returns false on any Throwable, such as a missing title or body
     * view or a null fbContainer, and showFacebookAd treats that as a failure of this mode.
     */
    public boolean inflateAd(com.facebook.ads.NativeAd nativeAd, View adView) {

        try {
            TextView nativeAdTitle;
            TextView nativeAdBody;
            ImageView nativeAdIcon;
            MediaView nativeAdMedia;
            Button nativeAdCallToAction;
            FrameLayout adChoisLayout;
            View mediaCover;

            // Create native UI using the ad metadata.
            nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
            nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
            nativeAdBody = (TextView) adView
                    .findViewById(R.id.nativeAdBody);
            nativeAdMedia = (MediaView) adView
                    .findViewById(R.id.nativeAdMedia);
            nativeAdCallToAction = (Button) adView
                    .findViewById(R.id.nativeAdCallToAction);
            adChoisLayout = (FrameLayout) adView.findViewById(R.id.layout_ad_choise_view);
            mediaCover = adView.findViewById(R.id.media_cover);
            // Set the Text.
            if (nativeAdCallToAction != null) {
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAdCallToAction.setVisibility(View.VISIBLE);
            }
            nativeAdTitle.setText(nativeAd.getAdTitle());
            nativeAdBody.setText(nativeAd.getAdBody());

            // Download and display the ad icon.
            com.facebook.ads.NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);

            // Size the media view to the cover image.
            if (nativeAdMedia != null) {

                //update big pic size
                com.facebook.ads.NativeAd.Image adCoverImage = nativeAd.getAdCoverImage();
                // The cover image's reported size gives the aspect ratio for the media view.
                int bigPicWidth = adCoverImage.getWidth();
                int bigPicHeight = adCoverImage.getHeight();

                int bigImageMaxWidth = bigImageWidth > 0 ? bigImageWidth: screenWidth - horizontalPadding;
                // Computed in double and then truncated. Example: a 1200x628 cover at width 1040
                // gives 628 * 0.8667 = 544.27, so 544, which the next line then caps at
                // maxBigImageHeight.
                int adHeight = (int) (bigPicHeight * ((bigImageMaxWidth * 1.0) / bigPicWidth));
                adHeight = Math.min(adHeight, maxBigImageHeight);

                ViewGroup.LayoutParams params = nativeAdMedia.getLayoutParams();
                params.height = adHeight;
                // Both dimensions are set, so the media view takes the full available width at the
                // computed height.
                params.width = bigImageMaxWidth;
                nativeAdMedia.setLayoutParams(params);
                nativeAdMedia.setNativeAd(nativeAd);
                if(callback != null){
                    callback.onFbInflate(adHeight);
                }

            }

            // A new 18x18 dp AdChoices view is pinned to the bottom-right of its frame and raised
            // by adChoicesBottomMargin. This happens only while the Activity is alive.
            if (isActivityAlive() && adChoisLayout != null) {
                adChoicesView = new AdChoicesView(context,
                        nativeAd, true);
                // Add the AdChoices icon
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        CommonUtils.dp2Px(18), CommonUtils.dp2Px(18));
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.bottomMargin = adChoicesBottomMargin;
                adChoisLayout.addView(adChoicesView, lp);
            }

            if (mediaCover != null) {
                mediaCover.setVisibility(showMediaCover ? View.VISIBLE : View.GONE);
            }
            // The restricted list holds only the views this layout actually has. The cover view is
            // included, so a visible cover still takes clicks.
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
                nativeAd.registerViewForInteraction(adView, clickableViews);
            } else {
                nativeAd.registerViewForInteraction(adView);
            }

            // Replaces whatever the container held before, so it shows a single Facebook ad view.
            fbContainer.removeAllViews();
            fbContainer.addView(adView);

            return true;
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return false;
    }

    /**
     * Receives the results of the banner loads started in loadMopubBanner.
     */
    class MopubBannerListener implements MoPubView.BannerAdListener {

        @Override
        public void onBannerLoaded(MoPubView banner) {
            Logger.error("RedTube", placementName + "  mp banner id = " + banner.getAdUnitId());
            // Without a container the banner cannot be shown, so the next mode is tried.
            if (mopubBannerContainer == null) {
                loadAdAt(++adIndex);
                return;
            }
            mopubBannerContainer.setVisibility(View.VISIBLE);
            if (context != null) {
                mopubBannerContainer.removeAllViews();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                mopubBannerContainer.addView(banner, layoutParams);
                // When keepOldBanner is false, the shown banner becomes oldMopubBanner and the one
                // before it is destroyed. mopubBanner is then cleared, so loadMopubBanner builds a
                // new view next time.
                if (!keepOldBanner) {
                    if (oldMopubBanner != null) {
                        oldMopubBanner.destroy();
                    }
                    mopubBanner = null;
                    oldMopubBanner = banner;
                }

            }

            if (callback != null) {
                callback.onMpBannerLoaded();
            }
            finishRefresh();
            if (fbContainer != null) {
                fbContainer.setVisibility(View.GONE);
            }
            if (admobContainer != null) {
                admobContainer.setVisibility(View.GONE);
            }
            if (mopubContainer != null) {
                mopubContainer.setVisibility(View.GONE);
            }
            if (admobBannerContainer != null) {
                admobBannerContainer.setVisibility(View.GONE);
            }

        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            Logger.error("RedTube", placementName + "  mp banner id = " + banner.getAdUnitId() + " errorcode = " + errorCode.toString());
            // Once-per-refresh guard for the banner mode, as in the other failure listeners.
            if ((adIndex == mopubBannerIndex) && !mopubBannerFailed) {
                mopubBannerFailed = true;
                int currentIndex = ++adIndex;
                loadAdAt(currentIndex);
                if (callback != null) {
                    callback.onMpBannerFailed(errorCode.toString());
                }
            }
        }

        @Override
        public void onBannerClicked(MoPubView banner) {
            if (callback != null) {
                callback.onMpBannerClicked();
            }
        }

        @Override
        public void onBannerExpanded(MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {

        }


    }

    /**
     * Creates the event and network listeners once and reuses them for later requests. finitAd
     * sets them to null, so the next loadMopub builds new ones.
     */
    private void initMopubListeners() {

        if (mopubEventListener == null) {
            mopubEventListener = new NativeAd.MoPubNativeEventListener() {
                @Override
                public void onImpression(View view) {
                    if (callback != null) {
                        callback.onMpImpressed();
                    }
                }

                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onMpClicked();
                    }
                }
            };
        }

        // Inflates the MoPub layout into the MoPub container. For a StaticNativeAd it fills the
        // text and images itself and calls prepare on the container, so the SDK tracks impressions
        // and clicks; any other kind only has the inflated layout attached. It then notifies the
        // callback, ends the pass and hides the other containers.
        if (mopubNetworkListener == null) {
            mopubNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    Logger.error("RedTube", placementName + "  mopub loaded index =" + adIndex);
                    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    mopubContainer = (FrameLayout) rootView.findViewById(mopubContainerId);
                    if (inflater != null && mopubContainer != null) {
                        mopubContainer.removeAllViews();
                        mopubAdView = (ViewGroup) inflater.inflate(mopubLayoutId, mopubContainer, false);
                        // Impression and click events for this ad go to the shared event listener,
                        // which forwards onMpImpressed and onMpClicked.
                        nativeAd.setMoPubNativeEventListener(mopubEventListener);
                        // Add the ad view to your view hierarchy.
                        BaseNativeAd baseAd = nativeAd.getBaseNativeAd();
                        if (baseAd instanceof StaticNativeAd) {
                            StaticNativeAd staticNativeAd = (StaticNativeAd) baseAd;

                            String title = staticNativeAd.getTitle();
                            String callToAction = staticNativeAd.getCallToAction();
                            staticNativeAd.getClickDestinationUrl();
                            String iconImageUrl = staticNativeAd.getIconImageUrl();
                            String mainImageUrl = staticNativeAd.getMainImageUrl();
                            String text = staticNativeAd.getText();
                            TextView adText = (TextView) mopubAdView.findViewById(R.id.native_ad_text);
                            TextView adTitle = (TextView) mopubAdView.findViewById(R.id.native_ad_title);
                            Button adCallTo = (Button) mopubAdView.findViewById(R.id.native_ad_calltoaction);
                            ImageView adIcon = (ImageView) mopubAdView.findViewById(R.id.native_ad_icon_image);
                            ImageView adMainImage = (ImageView) mopubAdView.findViewById(R.id.native_ad_main_image);
                            if (adText != null) {
                                adText.setText(text);
                            }
                            if (adTitle != null) {
                                adTitle.setText(title);
                            }

                            if (adCallTo != null) {
                                adCallTo.setText(callToAction);
                            }
                            if (adIcon != null) {
                                NativeImageHelper.loadImageView(iconImageUrl, adIcon);
                            }
                            if (adMainImage != null) {
                                NativeImageHelper.loadImageView(mainImageUrl, adMainImage);
                            }
                            mopubContainer.removeAllViews();
                            mopubContainer.addView(mopubAdView);
                            staticNativeAd.prepare(mopubContainer);
                            mopubContainer.setVisibility(View.VISIBLE);
                        } else {
                            mopubContainer.removeAllViews();
                            mopubContainer.addView(mopubAdView);
                            mopubContainer.setVisibility(View.VISIBLE);
                        }

                        if (callback != null) {
                            callback.onMpLoaded();
                        }
                        finishRefresh();
                        if (fbContainer != null) {
                            fbContainer.setVisibility(View.GONE);
                        }
                        if (admobContainer != null) {
                            admobContainer.setVisibility(View.GONE);
                        }
                        if (mopubBannerContainer != null) {
                            mopubBannerContainer.setVisibility(View.GONE);
                        }
                        if (admobBannerContainer != null) {
                            admobBannerContainer.setVisibility(View.GONE);
                        }

                    }

                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {

                    Logger.error("RedTube", placementName + "  mp index = " + adIndex + " errorcode = " + errorCode.toString());
                    // Once-per-refresh guard for the native MoPub mode.
                    if ((adIndex == mopubIndex) && !mopubFailed) {
                        mopubFailed = true;
                        int currentIndex = ++adIndex;
                        loadAdAt(currentIndex);
                        if (callback != null) {
                            callback.onMpFailed(errorCode.toString());
                        }
                    }
                }
            };
        }
    }

    /**
     * Destroys the MoPub native loader, the current banner and the previously shown banner, and
     * drops the MoPub listeners. Facebook and AdMob objects are left untouched.
     */
    public void finitAd() {
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
            mopubNetworkListener = null;
            mopubEventListener = null;
        }

        if (mopubBanner != null) {
            mopubBanner.destroy();
            mopubBanner = null;
        }

        if (oldMopubBanner != null) {
            oldMopubBanner.destroy();
            oldMopubBanner = null;
        }
        resetViews();

    }


    /**
     * Reads the display size and sets maxBigImageHeight to screenHeight / bigImageRatio, or to a
     * third of the height when the ratio is 0 or negative. It runs only while maxBigImageHeight is
     * not positive. Example: a 1920-pixel height at ratio 2.5 gives 768.
     */
    private void initScreenSize() {
        if (maxBigImageHeight <= 0) {
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                screenWidth = dm.widthPixels;
                screenHeight = dm.heightPixels;
                if (bigImageRatio > 0) {
                    maxBigImageHeight = (int) (screenHeight / bigImageRatio);
                } else {
                    maxBigImageHeight = screenHeight / 3;
                }

            } catch (Exception ex) {
            }
        }
    }

    /**
     * Prepares for refreshes by reading the screen size, clearing the throttle timestamps, setting
     * the click mode from ServerConfig and loading the priority list for placementName. It must
     * run before refreshAd; otherwise adModes is null and a pass ends at once. admobBannerId falls
     * back to admobId so the ecpm-floor mode has an id.
     */
    public void initAd() {
        initScreenSize();
        resetLastRefreshTime();
        // When enableANBlankClickAll is true, the whole ad view takes clicks, so onlyViewClickable
        // is set to its negation.
        setOnlyViewClickable(!ServerConfig.getInstance(context).enableANBlankClickAll());
        adModes = PriorityListProvider.initInstance().getPriorityList(context.getApplicationContext(), placementName);
        if (TextUtils.isEmpty(admobBannerId)) {
            admobBannerId = admobId;
        }

    }

    /**
     * True when any container found so far is visible; containers not yet looked up count as not
     * visible.
     */
    public boolean isAdsVisible() {
        if (admobContainer != null && admobContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (fbContainer != null && fbContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mopubContainer != null && mopubContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (mopubBannerContainer != null && mopubBannerContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (admobBannerContainer != null && admobBannerContainer.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Starts a new pass from index 0 unless one is already running, and clears every failure flag
     * so each mode may advance the cursor once in this pass. Throttle timestamps are kept, so
     * reaching a recently requested mode ends the pass until that mode's window has passed.
     */
    public void refreshAd() {
        if (!refreshing) {
            refreshing = true;
            adIndex = 0;
            admobEcpmFailed = false;
            admobFailed = false;
            adxFailed = false;
            fbFailed = false;
            fblFailed = false;
            mopubFailed = false;
            mopubBannerFailed = false;
            admobBannerFailed = false;
            loadAdAt(adIndex);
        }
    }

    /**
     * Zeroes every throttle timestamp, so the next pass may request each mode at once.
     */
    public void resetLastRefreshTime() {
        admobLastRequest = 0;
        ecpmLastRequest = 0;
        adxLastRequest = 0;
        fbLastRequest = 0;
        fblLastRequest = 0;
        mopubLastRequest = 0;
        mopubBannerLastRequest = 0;
        admobBannerLastRequest = 0;
    }

    /**
     * Size for AdMob banners created later in loadAdmobBanner; an AdView that already exists keeps
     * its size.
     */
    public void setAdmobAdSize(int width, int height) {
        admobAdSize = new AdSize(width, height);
    }

    public void setAdmobAdSize(AdSize adSize) {
        admobAdSize = adSize;

    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    public void setOnlyViewClickable(boolean clickable) {
        this.onlyViewClickable = clickable;

    }

    /**
     * Runs a one-second linear sweep of flashView from x -500 to 1500. When the sweep ends, it
     * posts flashRunnable after 1.5 s to run again, which makes an endless loop while flashEnabled
     * is true. Each call first cancels the running animator and removes any pending runnable, so
     * only one loop runs.
     */
    public void showButtonFlashAnimation() {
        if (flashEnabled) {
            // Cancelling a started animator also fires onAnimationEnd, which posts flashRunnable
            // again; the removal of callbacks just after drops that post.
            if (buttonFlashAnimator != null) {
                buttonFlashAnimator.cancel();
            }
            if (flashView != null) {
                flashView.removeCallbacks(flashRunnable);
            }
            if (flashView == null) {
                return;
            }
            buttonFlashAnimator = new ValueAnimator();
            buttonFlashAnimator.setDuration(1000);
            // A single placeholder object value gives the animator something to evaluate. The
            // evaluator is used only for its side effect of moving the view on each frame.
            buttonFlashAnimator.setObjectValues("");
            buttonFlashAnimator.setInterpolator(new LinearInterpolator());
            buttonFlashAnimator.setEvaluator(new TypeEvaluator() {
                @Override
                public Object evaluate(float fraction, Object startValue, Object endValue) {
                    // Linear x position: fraction 0 gives -500, 0.5 gives 500, and 1 gives 1500.
                    flashView.setX(-500 + 2000 * fraction);
                    return null;
                }
            });
            buttonFlashAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // This delay sets the 1.5 s pause between sweeps and posts on whatever view
                    // flashView holds at that moment.
                    flashView.postDelayed(flashRunnable, 1500);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });
            buttonFlashAnimator.start();
        }
    }
}
