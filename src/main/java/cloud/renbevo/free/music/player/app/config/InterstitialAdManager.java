package cloud.renbevo.free.music.player.app.config;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.ads.InterstitialLoader;
import cloud.renbevo.free.music.player.app.network.Logger;

/**
 * Singleton wrapper around one InterstitialLoader for placement "INTERS_PLSW_RLT" that also serves
 * as the loader's callback. startLoad creates and configures the loader on first use. It then
 * either reports at once through the listener when an ad is ready or starts a load, whose
 * onAdLoadEnd callback reaches the same listener. When either ad network reports its ad opened,
 * the loader is dropped so the next startLoad builds a fresh one.
 */
public class InterstitialAdManager extends InterstitialLoader.Callback {
    private static InterstitialAdManager instance;
    private InterstitialLoader interstitial;
    /**
     * Only the listener from the latest startLoad call is kept; a caller whose listener was
     * replaced is not notified.
     */
    private LoadEndListener listener;

    public static InterstitialAdManager getInstance(){
        synchronized (InterstitialAdManager.class){
            if (instance == null)
                instance = new InterstitialAdManager();
        }
        return instance;
    }

    public boolean isReady2Show(){
        if (interstitial != null && interstitial.isReady2Show()){
            return true;
        }
        return false;
    }

    @Override
    public void onAdLoadEnd() {
        Logger.error("ShowInter", "startLoad End, cause onAdLoadEnd");
        if (listener != null){
            listener.onAdLoadEnd();
        }
    }

    @Override
    public void onFbLoaded() {

    }

    @Override
    public void onFbOpend() {
        Logger.error("ShowInter", "onFbOpend");
        // Dropping the loader once the ad opens makes isReady2Show and tryShow return false until
        // startLoad runs again.
        interstitial = null;
    }

    @Override
    public void onAdmobLoaded() {
        Logger.error("ShowInter", "onAdmobLoaded");
    }

    @Override
    public void onAdmobOpened(){
        Logger.error("ShowInter", "onAdmobOpened");
        interstitial = null;
    }

    public synchronized void startLoad(Context context, LoadEndListener loadEndListener){
        Logger.error("ShowInter", "startLoad");

        // The listener is replaced before the ready check, so both the immediate and the later
        // load-end notifications go to this caller.
        this.listener = loadEndListener;
        if (interstitial == null){
            interstitial = new InterstitialLoader();
            interstitial.context = context;
            AdUnitIds.setAdId(interstitial, "INTERS_PLSW_RLT", context);
            interstitial.setCallback(this);
            interstitial.initAd();
        }

        if (interstitial.isReady2Show()){
            Logger.error("ShowInter", "startLoad End, cause isReady2Show");
            if (listener != null){
                listener.onAdLoadEnd();
            }
            return;
        }

        Logger.error("ShowInter", "startLoad-loadAd");
        interstitial.loadAd();
    }

    public boolean tryShow(){
        // Checks isAdLoaded rather than isReady2Show, and the loader's showAd result is returned
        // as is.
        if (interstitial != null && interstitial.isAdLoaded()){
            Logger.error("ShowInter", "tryShow SUCCESS!");
            return interstitial.showAd();
        }

        Logger.error("ShowInter", "tryShow FAILD!");
        return false;
    }

    public interface LoadEndListener{
        void onAdLoadEnd();
    }
}
