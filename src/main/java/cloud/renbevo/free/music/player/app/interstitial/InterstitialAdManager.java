package cloud.renbevo.free.music.player.app.interstitial;

import android.content.Context;

/**
 * Entry point for loading and showing the main interstitial ads.
 * Delegates to {@link AdPriorityRegistry}.
 */
public class InterstitialAdManager {

	private static InterstitialAdManager instance;
	
	private InterstitialAdManager(){}
	
	/**
	 * Creates the single instance lazily under a class lock.
	 */
	public static InterstitialAdManager getInstance(){
		synchronized (InterstitialAdManager.class){
			if (instance == null){
				instance = new InterstitialAdManager();
			}
		}
		return instance;
	}

	/**
	 * Loading and showing both go through the shared AdPriorityRegistry.
	 */
	public void loadAll(Context context) {
		AdPriorityRegistry.getInstance().tryLoadAll(context);
	}

	public AdContainer tryShow(BaseInterstitialAd.AdCallback callback) {
		return AdPriorityRegistry.getInstance().tryShow(callback);
	}
}
