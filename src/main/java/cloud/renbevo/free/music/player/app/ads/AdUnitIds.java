/*
 * Fills a caller-supplied MainAdIds with the ad unit identifiers for a named placement instead of
 * returning a value. Each method first stores the placement name, then switches on the exact,
 * case-sensitive name and overwrites only the fields listed for that case. Fields a case does not
 * touch keep whatever the object already held, so the result depends on the object's prior state
 * as well as on the name. The names the pop managers in this package pass, such as "APPLE",
 * "APPLE_F", "PINE_APPLE" and "PINE_APPLE_F", each have a case in setAdId.
 */
package cloud.renbevo.free.music.player.app.ads;

import android.content.Context;

/**
 * 广告位配置
 */
public class AdUnitIds {

    /**
     * 为广告位设置AdUnitId 和对应的网络Id
     */
    public static void setAdId(MainAdIds ids, String placement, Context context) {
        // placementName is written before the switch, so even an unknown placement is recorded on
        // the object; a null placement throws a NullPointerException at the switch, because
        // switching on a String calls hashCode on it.
        ids.placementName = placement;
        switch (placement) {
            case "SPLASH":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_01";
                break;
            case "SPLASH_F":
                // The "_F" placements, like "APPLE_F" and "PINE_APPLE_F" below, assign only
                // admobId, so the other ids and the cache settings stay as they were on the passed
                // object.
                ids.admobId = "ADMOB_AD_UNIT_ID_02";
                break;
            case "RESULT":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_03";
                ids.bannerDefaultId = "";
                break;
            case "EGG":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "";
                // "EGG" is the only case that also writes timing fields, setting all four cache
                // and retry intervals to 0.
                ids.admobCacheMillis = 0;
                ids.cacheMillis = 0;
                ids.bannerCacheMillis = 0;
                ids.retryIntervalMillis = 0;
                break;
            case "PYG":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "";
                break;

            case "RD":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_04";
                ids.bannerDefaultId = "";
                break;
            case "APPLE":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_05";
                ids.bannerDefaultId = "";
                break;
            case "APPLE_F":
                ids.admobId = "ADMOB_AD_UNIT_ID_06";
                break;
            case "PINE_APPLE":
                ids.admobId = "ADMOB_AD_UNIT_ID_07";
                break;
            case "PINE_APPLE_F":
                ids.admobId = "ADMOB_AD_UNIT_ID_08";
                break;
            case "ORANGE":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_09";
                break;
            case "BANANA":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "ADMOB_AD_UNIT_ID_09";
                break;
            case "PLK":
                ids.admobId = "ADMOB_AD_UNIT_ID_03";
                ids.bannerDefaultId = "";
                break;
            case "PLSW":
                ids.admobId = "ADMOB_AD_UNIT_ID_10";
                // Here bannerDefaultId gets its own unit id, different from admobId; "CWM_L" and
                // "CWM_S" follow the same pattern.
                ids.bannerDefaultId = "ADMOB_AD_UNIT_ID_11";
                break;
            case "PLSW_RLT":
                ids.admobId = "ADMOB_AD_UNIT_ID_12";
                break;

            case "NITERS":
                ids.admobId = "ADMOB_AD_UNIT_ID_13";
                break;
            case "NITERS_F":
                ids.admobId = "ADMOB_AD_UNIT_ID_14";
                break;
            case "RWM":
                ids.admobId = "ADMOB_AD_UNIT_ID_15";
                break;
            case "SIP":
                ids.admobId = "ADMOB_AD_UNIT_ID_16";
                break;
            case "CWM_L":
                ids.admobId = "ADMOB_AD_UNIT_ID_17";
                ids.bannerDefaultId = "ADMOB_AD_UNIT_ID_18";
                break;
            case "CWM_S":
                ids.admobId = "ADMOB_AD_UNIT_ID_19";
                ids.bannerDefaultId = "ADMOB_AD_UNIT_ID_20";
                break;
            case "SLay1":
                ids.admobId = "ADMOB_AD_UNIT_ID_21";
                break;
            case "SLay2":
                ids.admobId = "ADMOB_AD_UNIT_ID_22";
                break;
            case "SLay3":
                ids.admobId = "ADMOB_AD_UNIT_ID_23";
                break;
            // An unlisted placement falls through with only placementName changed.
            default:
                break;
        }
    }

    /**
     * 为插屏广告位设置AdUnitId 和对应的网络Id
     */
    public static void setIntersAdId(MainAdIds ids, String placement) {
        // Works like setAdId for interstitial placements but takes no Context.
        ids.placementName = placement;
        // There is no default branch, so a name outside these six cases leaves every id field as
        // it was.
        switch (placement) {
            case "INTERSTITIAL":
                ids.fbId = "";
                ids.fblId = "";
                ids.admobId = "";
                break;
            case "INTERS_PLSW_RLT":
                ids.admobId = "ADMOB_AD_UNIT_ID_24";
                break;
            case "INTERS_DL_VG":
                ids.admobId = "ADMOB_AD_UNIT_ID_25";
                break;
            case "INTERS_L1":
                ids.admobId = "ADMOB_AD_UNIT_ID_26";
                break;
            case "INTERS_L2":
                ids.admobId = "ADMOB_AD_UNIT_ID_27";
                break;
            case "INTERS_L3":
                ids.admobId = "ADMOB_AD_UNIT_ID_28";
                break;
        }
    }

}
