/*
 * Singleton holding the server-configured order of placement ids, each with its load timeout, plus
 * one AdContainer per id. tryLoadAll creates any missing containers and asks each to load with its
 * own timeout. tryShow walks the same order and returns the first container that shows. The lock
 * on the priorities list also guards the containers map.
 */
package cloud.renbevo.free.music.player.app.interstitial;

import android.content.Context;

import cloud.renbevo.free.music.player.app.ApplicationEx;
import cloud.renbevo.free.music.player.app.beans.PrIdTimeout;
import cloud.renbevo.free.music.player.app.prefs.ServerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdPriorityRegistry {

	private static AdPriorityRegistry instance;

	//id -> timeout
	private final List<PrIdTimeout> priorities = new ArrayList<>();
	private final Map<String, AdContainer> containers = new HashMap<>();

	private AdPriorityRegistry() {
		//load main params for priorities at first time
		loadPriorities(ApplicationEx.getInstance());
	}

	private void loadPriorities(Context context) {
		synchronized (priorities) {
			priorities.clear();
			try {
				priorities.addAll(PrIdTimeout.parseJson(
						ServerConfig.getInstance(context).getIntersAdMainPriority()));
			} catch (Exception e) {
				// ignored: keep the default empty list on parse failure
			}
		}
	}

	public static AdPriorityRegistry getInstance() {
		synchronized (AdPriorityRegistry.class){
			if (instance == null){
				instance = new AdPriorityRegistry();
			}
		}
		return instance;
	}

	//reload priorities from the current params
	public static void reloadParams(Context context) {
		// Does nothing before the singleton exists, because the constructor loads the list itself
		// on the first getInstance.
		if (instance != null){
			instance.loadPriorities(context);
		}
	}

	public void tryLoadAll(Context context) {
		synchronized (priorities) {
			//create missing containers, then load each
			for (PrIdTimeout pr : priorities) {
				AdContainer container = containers.get(pr.getPrId());
				// Containers are reused across calls, so their throttle state persists. Ids
				// dropped by a reload keep their container in the map but are no longer visited.
				if (container == null) {
					container = new AdContainer(pr.getPrId());
					containers.put(pr.getPrId(), container);
				}
				container.tryLoadAds(context, pr.getTimeout(), false);
			}
		}
	}

	public AdContainer tryShow(BaseInterstitialAd.AdCallback callback) {
		synchronized (priorities) {
			for (PrIdTimeout pr : priorities) {

				AdContainer container = containers.get(pr.getPrId());

				if (container == null) {
					continue;
				}

				container.setCallback(callback);
				if (container.show()) {
					return container;
				} else {
					// Clears the callback again so that a container that could not show does not
					// report events to this caller.
					container.setCallback(null);
				}
			}
		}
		return null;
	}

}
