/*
 * Base for splash-screen ads: subclasses show a cached ad and release it, reporting skip, click,
 * back and end events through listener.
 */
package cloud.renbevo.free.music.player.app.ui;

public abstract class BaseSplashAd {
    protected AdEventListener listener;

    public abstract void destroy();

    public abstract boolean showCachedAd(boolean updateCache);

    public interface AdEventListener {
        void onSkipClick();

        void onAdsClick();

        void setBackable(boolean backable);

        void onAdShowEnd();
    }
}
