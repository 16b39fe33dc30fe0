package cloud.renbevo.free.music.player.app.network;

import android.support.v7.graphics.Palette;

/**
 * Picks colours out of a generated Palette.
 */
public class PaletteUtils {
    /**
     * The swatch that covers the most pixels, or null when the palette has none.
     */
    public static Palette.Swatch getMostPopulousSwatch(Palette palette) {
        Palette.Swatch result = null;
        if (palette != null) {
            for (Palette.Swatch swatch : palette.getSwatches()) {
                if (result == null || swatch.getPopulation() > result.getPopulation()) {
                    result = swatch;
                }
            }
        }
        return result;
    }
}
