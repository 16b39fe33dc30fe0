/*
 * Shared state and showing logic for adapters that load Facebook and AdMob interstitials.
 * Subclasses fill priorityList, the ad objects and the loaded times in tryLoad, and showAd plays
 * the first network in that order that is ready. AdCallback has empty defaults, so callers
 * override only the events they need.
 */
package cloud.renbevo.free.music.player.app.interstitial;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ads.MainAdIds;

import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public abstract class BaseInterstitialAd extends MainAdIds {
	
	public Context context;
	protected com.facebook.ads.InterstitialAd fbAd;
	protected InterstitialAd admobAd;
	protected AdCallback callback;
	
	protected List<String> priorityList;
	
	protected long admobLoadedTime = 0;
	protected long fbLoadedTime = 0;
	
	/**
	 * Static, so it is shared by every adapter; the parallel adapter's dismiss handlers write it.
	 */
	public static long lastDismissTime = 0;

	private boolean isFbReady(){
		// A loaded ad counts as ready only within one hour (3600000 ms) of its loaded time. A time
		// of 0, as set by resetLoadedTime, makes it stale.
		return fbAd != null && fbAd.isAdLoaded() && System.currentTimeMillis() - fbLoadedTime < 3600000;
	}
	
	private boolean isAdmobReady(){
		return admobAd != null && admobAd.isLoaded() && System.currentTimeMillis() - admobLoadedTime < 3600000;
	}

	public boolean isReady2Show(){
		return this.isFbReady() || this.isAdmobReady();
	}
	
	public boolean showAd() {
		
		if (priorityList == null) return false;
		
		for (String adType : priorityList){
			if ("facebook".equalsIgnoreCase(adType)) {
    			if(this.isFbReady()){
    				fbAd.show();
    				return true;
    			}
    		} else if ("admob".equalsIgnoreCase(adType)) {
    			if(this.isAdmobReady()){
    				admobAd.show();
    				return true;
    			}
    		}
		}
		
		return false;
	}
	
	protected void resetLoadedTime() {
    	admobLoadedTime = 0;
    	fbLoadedTime = 0;
    }
	
	public void setCallback(AdCallback callback) {
		this.callback = callback;
	}
	
	public abstract boolean tryLoad();
	
	public abstract boolean isLoading();
	
	public static class AdCallback {
		public void onAdLoadEnd() {}

		public void onFbClosed() {}

		public void onFbOpend() {}

		public void onFbClicked() {}

		public void onAdmobClosed() {}

		public void onAdmobOpened() {}

		public void onAdmobClicked() {}
	}
	
}
