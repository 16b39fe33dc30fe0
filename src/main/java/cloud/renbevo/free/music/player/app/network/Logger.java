package cloud.renbevo.free.music.player.app.network;

public class Logger {
    public static void js(Object... objects) {
    }

    public static void e(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }
}
