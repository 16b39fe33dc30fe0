/*
 * Stand-in for the Vungle AdMob adapter class com.vungle.mediation.VungleExtrasBuilder, which is
 * not served. It packs the placements into the extras bundle of an AdMob request.
 */
package com.vungle.mediation;

import android.os.Bundle;

/**
 * Builds the Vungle extras of an ad request.
 */
public final class VungleExtrasBuilder {
    private final Bundle bundle = new Bundle();

    public VungleExtrasBuilder(String[] placements) {
        bundle.putStringArray("allPlacements", placements);
    }

    public VungleExtrasBuilder setPlayingPlacement(String placement) {
        bundle.putString("playPlacement", placement);
        return this;
    }

    public Bundle build() {
        return bundle;
    }
}
