/*
 * Holds one placement's interstitial adapter and throttles its loading. tryLoadAds skips when the
 * last load started less than timeout ms ago, or when the current adapter is ready or loading;
 * otherwise it builds a fresh parallel or sequential adapter and starts it. setCallback and show
 * forward to that adapter and do nothing, or return false, before the first load.
 */
package cloud.renbevo.free.music.player.app.interstitial;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ads.AdUnitIds;
import cloud.renbevo.free.music.player.app.network.Logger;

public class AdContainer {

	private long lastLoadTime = 0;
	private BaseInterstitialAd adapter;

	final String placementId;

	public AdContainer(String placementId) {
		this.placementId = placementId;
	}

	public void setCallback(BaseInterstitialAd.AdCallback callback) {
		if (adapter != null) {
			adapter.setCallback(callback);
		}
	}

	public boolean show() {
		if (adapter != null) {
			return adapter.showAd();
		}
		return false;
	}

	public void tryLoadAds(Context context, long timeout, boolean isAdvance) {

		//checked by timeout
		if (System.currentTimeMillis() - lastLoadTime < timeout) {
			Logger.e("IntersAdv", placementId + " ContainerLoad skip cause less " +
					timeout / 1000 + "s");
			return;
		}

		//checked by readyToShow
		if (adapter != null && (adapter.isReady2Show() || adapter.isLoading())) {
			Logger.e("IntersAdv", placementId + " ContainerLoad isReady.");
			return;
		}

		// The new adapter replaces the old one, so a callback set earlier is not carried over and
		// must be set again before showing.
		adapter = isAdvance ? new ParallelInterstitialAd() : new SequentialInterstitialAd();
		adapter.context = context.getApplicationContext();

		AdUnitIds.setIntersAdId(adapter, placementId);

		adapter.tryLoad();
		lastLoadTime = System.currentTimeMillis();

	}

}
