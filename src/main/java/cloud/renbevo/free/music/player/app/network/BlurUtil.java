package cloud.renbevo.free.music.player.app.network;

import android.graphics.Bitmap;

/**
 * Frosted-glass backgrounds: the picture is shrunk, then box-blurred (a horizontal and a vertical
 * pass of a running average), which gives a soft blur at little cost. The source stays unchanged.
 */
public class BlurUtil {

    public static Bitmap doBlur(Bitmap source) {
        return doBlur(source, 4, 10);
    }

    /**
     * Shrinks source by scale (at least 1) and blurs it with the given radius in pixels of the
     * shrunk picture. Returns a new mutable bitmap.
     */
    public static Bitmap doBlur(Bitmap source, int scale, int radius) {
        int scaleFactor = Math.max(1, scale);
        int width = Math.max(1, source.getWidth() / scaleFactor);
        int height = Math.max(1, source.getHeight() / scaleFactor);
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        int[] buffer = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        boxBlur(pixels, buffer, width, height, radius, true);
        boxBlur(buffer, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a running-average blur over rows (horizontal) or columns, clamping at the
     * edges. Each channel of a pixel becomes the mean of the 2 * radius + 1 pixels around it.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] =
                        ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int leaving = in[index(line, clamp(i - radius, length), width, horizontal)];
                int entering = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                g += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                b += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
